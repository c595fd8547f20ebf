/*
 * Holds the player's input flags, pose, battery, lives, keys and carried items, and builds its
 * physics body. reset creates a fixed-rotation dynamic Box2D body with an eight-sided hull and a
 * sensor box underneath it. addItem turns batteries and keys into counters and stores every other
 * pickup in a list that isItemAvailable searches.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.Iterator;
import java.util.LinkedList;

public class Player {
	
	Vector2 moveVector = new Vector2();
	
	boolean moveRight = false;
	boolean moveLeft = false;
	
	boolean jump = false;
	
	Body body;
	/**
	 * Set by reset to the sensor fixture under the hull; null until reset has run.
	 */
	Fixture groundSensor;
	float x;
	float y;
	float frame = 0;
	int animationState = 0;
	
	boolean isPointingRight = true;
	boolean isAtGround = true;
	
	float batteryLevel = 100;
	float maxBatteryLevel = 100;
	int life = 2;
	
	float speed = 1.0f;
	float jumpPower = 1.0f;
	boolean doubleJumpUsed = false;
	
	float scale = 1.0f;
	float angle = 0;
	
	int keys = 0;
	
	LinkedList<Item> items = new LinkedList<Item>();
	int currentItem = 0;
	
	Player() {}
	
	/**
	 * Restores lives, battery, keys, scale and angle, then builds a new body in the given world
	 * and replaces the body and groundSensor references.
	 */
	public void reset(World world, float x, float y) {
		
		life = 2;
		batteryLevel = this.maxBatteryLevel;
		keys=0;
		scale = 1.0f;
		angle = 0;
		BodyDef playerBd = new BodyDef();
		playerBd.position.set(0, 0);
		playerBd.type = BodyDef.BodyType.DynamicBody;
		playerBd.position.set(x, y);
		// Fixed rotation keeps the body upright whatever collisions it meets.
		playerBd.fixedRotation = true;
		body = world.createBody(playerBd);
		PolygonShape poly = new PolygonShape();
		
		// The eight points go counterclockwise, which is Box2D's default vertex limit for one
		// polygon: 0.1 wide, from -0.0925 to 0.0975 tall, with bevelled corners.
		Vector2[] boxVertices = new Vector2[8];
	    for (int i = 0; i < 8; i++) {
	        boxVertices[i] = new Vector2();
	    }

	    // Bottom left corner.
	    boxVertices[0].set(-0.05f, -0.073F);

	    // Bottom edge towards the right corner.
	    boxVertices[1].set(-0.025f, -0.0925F);
	    boxVertices[2].set(0.025f, -0.0925F);
	    boxVertices[3].set(0.05f, -0.073F);

	    // Top right corner.
	    boxVertices[4].set(0.05f, 0.09F);
	    boxVertices[5].set(0.04f, 0.0975F);

	    // Top left corner.
	    boxVertices[6].set(-0.04f, 0.0975F);
	    boxVertices[7].set(-0.05f, 0.09F);
	    
	    poly.set(boxVertices);
        FixtureDef fd = new FixtureDef();
        fd.shape = poly;
        fd.density = 1f;
        // With no friction or restitution the body neither grips walls nor bounces.
        fd.friction = 0;
        fd.restitution = 0;
        body.createFixture(fd);
        // Box2D copies the shape into the fixture, so the shape can be disposed here.
        poly.dispose();
        
        PolygonShape groundSensorShape = new PolygonShape();
        // The half-size is 0.015 by 0.04, centred at y -0.1, so the box spans y -0.14 to -0.06 and
        // reaches 0.0475 below the hull's lowest point at -0.0925.
        groundSensorShape.setAsBox(0.015f, 0.04f, new Vector2(0, -0.1f), 0);
        FixtureDef fdGS = new FixtureDef();
        fdGS.shape = groundSensorShape;
        // A sensor reports contacts but gives no collision response.
        fdGS.isSensor = true;
        groundSensor = body.createFixture(fdGS);
        groundSensorShape.dispose();
        
        this.currentItem = 0;
	}
	
	/**
	 * Battery (id 1) adds 30 capped at the maximum, so 85 becomes 100, not 115; key (id 2) adds
	 * one key; any other name goes into items whatever its id. Id 3 with "battery" changes
	 * nothing.
	 */
	public void addItem(int id, String name) {
		
		if(id==1 && name=="battery") {
			this.batteryLevel += 30;
			
			if(this.batteryLevel > this.maxBatteryLevel)
				this.batteryLevel = this.maxBatteryLevel;
		}
		else
		if(id==2 && name=="key") {
			this.keys++;
		}
		
		if(name != "battery" && name != "key") {
			Item newItem = new Item();
			newItem.ID = id;
			newItem.name = name;
			
			items.add(newItem);
		}
	}
	
	/**
	 * Id 0 always counts as available; otherwise the list is scanned in order, and an empty list
	 * gives false.
	 */
	public boolean isItemAvailable(int id) {
		
		if(id == 0)
			return true;
		
		if(!items.isEmpty()) {
			
			Iterator<Item> iterator = items.iterator();
			while(iterator.hasNext()) {
				Item iItem = iterator.next();
				if(id == iItem.ID)
					return true;
			}
		
			return false;
		}
		else
			return false;
	}
}
