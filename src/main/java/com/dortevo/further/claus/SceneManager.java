/*
 * Runs one level of a tile-based platformer on top of a Box2D world. loadMap must be called before
 * update, because update uses the world and tile map that loadMap creates. loadMap reads a Tiled
 * map and turns solid tiles and gates into static bodies. It also fills lists of event points,
 * triggers, doors, jump spots and items, and places the player at the spawn tile. update is then
 * called once per frame. It reads the input flags the caller set on the player, together with
 * insertActionInput and actionDown, and runs movement, jumps, item powers, the physics step,
 * entity interactions, thunder, battery and particles. At its end it clears those one-frame inputs
 * again.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.tiled.TiledLoader;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.LinkedList;

/**
 * One instance serves many levels: the constructor creates the player and the lists once, and
 * loadMap empties and refills them for each map.
 */
public class SceneManager {

	
	// Assets
	Assets assets;
	
	// Audio Manager
	AudioManager audioMgr;
	
	
	// Player
	Player player;
	
	// The world
	World world;
	
	// The TiledMap
	TiledMap tilemap;	
	
	// current map difficult
	int mapDifficult;
	
	
	
	// Eventpoint collection
	LinkedList<EventPoint> eventPoints;
	
	// Triggers
	LinkedList<Trigger> triggers;
	
	// Gates
	LinkedList<Gate> gates;
	
	// Doors
	LinkedList<Door> doors;
	
	// JumpSpots
	LinkedList<JumpSpot> jumpSpots;
	
	// Items
	LinkedList<Item> items;
	
	// Particle Emitter
	LinkedList<DortevoParticleEmitter> particleEmitters;
	/**
	 * Live particles copied from emitter templates; each is removed once its timeLived exceeds its
	 * liveTime.
	 */
	LinkedList<DortevoParticle> particles;
	
	// Physics
	static float GRAVITY = 4;
	
	
	// The Thunder System
	private float thunderTimer;
	/**
	 * Scales the random part of the thunder countdown; with mapDifficult 1 the countdown is
	 * random*2000+3000, and with 2 it is random*1000+1500.
	 */
	private static float THUNDER_FREQ = 20;
	/**
	 * Flash overlay alpha, nonzero only in the last 5 units before a strike; it alternates between
	 * 0 and at most 0.3.
	 */
	public float thunderEffectAlpha;
	/**
	 * Time left until the flash overlay toggles between on and off.
	 */
	private float thunderEffectTimer;
	/**
	 * Chooses whether the next flash toggle turns the overlay on (true) or off.
	 */
	private boolean thunderRise;
	/**
	 * True while a strike is running; it is set when the countdown drops below zero and cleared
	 * once thunderX passes -2.
	 */
	boolean thunderEvent;
	/**
	 * Strike position that falls from 1 by one unit per time unit; damage is checked when it
	 * crosses 0.
	 */
	float thunderX;
	/**
	 * Makes one strike damage the player at most once.
	 */
	private boolean thunderHit;
	/**
	 * Latch so the launch block runs only on the first frame the countdown is negative; it is
	 * re-armed once the countdown is positive again.
	 */
	private boolean thunderTimerBelowZero;
	/**
	 * Strike animation frame; it advances 12 per unit and wraps after 2.
	 */
	float thunderFrame;
	/**
	 * Recomputed every update: true when the player is within one tile of any nonzero tile on
	 * layer 5.
	 */
	boolean isAtSafeZone;
	/**
	 * Set to 1 when a strike hits; while positive, controls are blocked and the hit animation
	 * plays.
	 */
	private float thunderHitTimer;
	
	
	// Battery
	private float batteryTimer;
	/**
	 * Interval between periodic battery drains; each time it elapses, 1 unit plus any item
	 * modifier is taken.
	 */
	private static float BATTERY_USAGE = 5f;
	
	
	// Action Input
	public boolean isActionAvailable;
	/**
	 * ID of the event collected during the current update, 0 if none; if two are collected in one
	 * frame, the later one in the list wins.
	 */
	private int happenedEvent;
	/**
	 * One-frame action press, set by insertActionInput and cleared at the end of update.
	 */
	private boolean isActionInput;
	/**
	 * Ends each update as true; the next update sets it false when any blocking state (jump
	 * charge, door, lever, rewind, strike, level end) is active.
	 */
	private boolean isControls;
	/**
	 * Follows isControls: true at the start of update, false whenever controls are blocked that
	 * frame.
	 */
	boolean isInventoryAvailable;
	
	// Speed Boots
	public float speedBootsTimer;
	/**
	 * Cooldown after a slide starts; a new slide needs it to reach 0, which takes 2 units.
	 */
	private float speedBootsCD;
	
	// Jump
	private float jumpTimer;
	/**
	 * True while a jump spot is charging; controls stay blocked until jumpTimer runs out, and then
	 * the launch happens.
	 */
	public boolean isJumpActivated;
	/**
	 * Power copied from the activated jump spot; both launch speed and battery cost scale with
	 * power/100.
	 */
	private float jumpPower;
	
	// Trigger System
	private float triggerTimer;
	
	// Door System
	private float doorTimer;
	/**
	 * True during the whole door teleport, which lasts DOOR_TIME; controls stay blocked until
	 * doorTimer goes negative.
	 */
	private boolean isDoorActivated;
	/**
	 * ID shared by a door pair; the teleport target is the other door with this ID.
	 */
	private int activatedDoorId;
	/**
	 * Latch so the teleport happens only once, when doorTimer first drops below half of DOOR_TIME.
	 */
	private boolean isDoorUsed;
	/**
	 * Length of a door transition: the player shrinks in the first half, teleports at the midpoint
	 * and grows back in the second half.
	 */
	private static float DOOR_TIME= 1.0f;
	
	// Item Anim
	private boolean itemsRise;
	/**
	 * Vertical bob shared by all items, moving between -0.02 and 0.02 at 0.1 per unit; itemsRise
	 * picks the direction.
	 */
	public float itemsOffset;
	
	// Time Ninja
	LinkedList<TimeNode> timeNodes;
	/**
	 * Time since the last snapshot; a new TimeNode is recorded each time it exceeds 1 unit.
	 */
	float timeNodeTimer;
	/**
	 * One-frame rewind button state, set by the caller and cleared at the end of update.
	 */
	boolean actionDown;
	/**
	 * True only on the frame when a rewind has just been released.
	 */
	boolean timeActionFinished;
	/**
	 * Time the rewind button has been held since the last restore; it resets to 0 on each restore
	 * and whenever the button is up.
	 */
	float timeActionTimer;
	/**
	 * True while rewinding; it blocks controls until the button is released.
	 */
	boolean timeActionActivated;
	/**
	 * Tint value, dropped to 0.2 on each restore and raised back to 1 at 1 per unit.
	 */
	float timeColorValue;
	/**
	 * When true, the next rewind start first discards the newest snapshot; it is re-armed each
	 * time a snapshot is recorded.
	 */
	boolean firstTime;
	
	// Dimension Trooper
	int currentMatrix;
	
	// Start Animation
	float starFrame;
	
	// Camera Angle
	float cameraAngle;
	
	// End of Level
	public boolean isAtEnd;
	/**
	 * Countdown of the end-of-level shrink, starting at 2; the player's scale is endMapTimer/2.
	 */
	public float endMapTimer;
	/**
	 * Set when the player reaches the end tile; it blocks controls and drives the shrink until
	 * isAtEnd.
	 */
	public boolean isEndAction;
	
	// Thunder Warning
	boolean showThunderWarning;
	/**
	 * Time until the warning indicator flips; it is reloaded with thunderTimer/10, and never less
	 * than 0.1.
	 */
	private float warningTimer;
	
	// Thunder Positives
	boolean hasAmbientThunder;


	/**
	 * Latch so the early-warning sound plays once per countdown; it is cleared when a strike
	 * launches.
	 */
	boolean hasWarning;
	
	
	// Basic Contructor
	SceneManager(Assets assetsRef, AudioManager audioMgrRef) {
		
		// Kept for the sounds and textures used by update and by the contact listener.
		assets = assetsRef;
		audioMgr = audioMgrRef;
		
		// Create the player
		player = new Player();
		
		
		// Initialize the list once
		eventPoints = new LinkedList<EventPoint>();
		triggers = new LinkedList<Trigger>();
		gates = new LinkedList<Gate>();
		doors = new LinkedList<Door>();
		jumpSpots = new LinkedList<JumpSpot>();
		items = new LinkedList<Item>();
		particleEmitters = new LinkedList<DortevoParticleEmitter>();
		particles = new LinkedList<DortevoParticle>();
		timeNodes = new LinkedList<TimeNode>();
	
	}
	
	/**
	 * Empties every entity list so loadMap can refill them. The player, the world and the tile map
	 * are left as they are.
	 */
	public void clear(){
		
		eventPoints.clear();
		triggers.clear();
		gates.clear();
		doors.clear();
		jumpSpots.clear();
		items.clear();
		timeNodes.clear();
		particleEmitters.clear();
		particles.clear();
		
	}
	
	/**
	 * mapID picks the file data/maps/<mapID>.tmx. Every system's state is reset, so this is also
	 * how a level is restarted.
	 */
	public void loadMap(int mapID) {
		
		// Disposing the previous world frees all of its bodies, including old tiles and gates; the
		// player is then placed into the new world by player.reset below.
		if(world != null){
			world.dispose();
		}
		
		// Clearing before parsing stops entities from the previous map from piling up in the
		// lists.
		clear();
		
		// Creating the world
		world = new World(new Vector2(0f,-GRAVITY), true);
		
		// Only beginContact does anything. It marks the player as grounded when the ground sensor
		// touches any static body. Both fixture orders are checked, because Box2D can report the
		// sensor as either fixture A or fixture B.
		world.setContactListener(new ContactListener(){

			@Override
			public void beginContact(Contact contact) {
				
				// Detect the Ground
				if(contact.getFixtureA().getBody().getType() == BodyType.StaticBody 
						&& contact.getFixtureB() == player.groundSensor){
					
					// The landing sound and smoke play only on the change from airborne to
					// grounded, so touching a second static body while already grounded adds no
					// effect.
					if(player.isAtGround == false){
					
					// Play Land Sound
					audioMgr.playSound(assets.landSound, player.x, player.y, player.x, player.y);
					
					// Smoke Land Effect
					DortevoParticle newPar2 = new DortevoParticle();
					newPar2.alphaScale = true;
					newPar2.texReg = assets.smokeParticle;
					newPar2.liveTime = 0.4f;
					
					// An emitter at the feet that lives 0.1 with a 0.19 interval fires its first
					// burst on its first update and expires before a second one, so it gives
					// exactly 2 smoke particles.
					createParticleEmitter(player.x, player.y-0.15f, 0.1f, 0.05f, 0, 1, 0.19f, 2, newPar2);
					
					}
					
					player.isAtGround = true;
				}
				
				// Mirror of the block above for contacts where the sensor is fixture A.
				if(contact.getFixtureB().getBody().getType() == BodyType.StaticBody 
						&& contact.getFixtureA() == player.groundSensor){
					
					if(player.isAtGround == false){
					
					// Play Land Sound
					audioMgr.playSound(assets.landSound, player.x, player.y, player.x, player.y);
					
					// Smoke Land Effect
					DortevoParticle newPar2 = new DortevoParticle();
					newPar2.alphaScale = true;
					newPar2.texReg = assets.smokeParticle;
					newPar2.liveTime = 0.4f;
					
					createParticleEmitter(player.x, player.y-0.15f, 0.1f, 0.05f, 0, 1, 0.19f, 2, newPar2);
					
					}
					
					player.isAtGround = true;
				}
				
			}

			// Nothing is done when a contact ends, so isAtGround is cleared only where update
			// launches a jump or restores a time node.
			@Override
			public void endContact(Contact contact) {
			}

			@Override
			public void preSolve(Contact contact, Manifold oldManifold) {
			}

			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
			}
			
		});
	
		
			
		// For example, mapID 3 gives data/maps/3.tmx.
		String mapPath = "data/maps/"+String.valueOf(mapID)+".tmx";
		// Loading the Map
		tilemap = TiledLoader.createMap(Gdx.files.internal(mapPath));
		
		
		// Some helpers
		int startTileX= 0;
		// Stays 0 when no spawn tile exists, which puts the player at the world origin.
		int startTileY= 0;
		
		// Scanning all tiles
		for(int tmx=0;tmx<tilemap.width;++tmx){
			// Each cell is checked on every entity layer (4 and 6 to 12) on its own, so one cell
			// can create several entities.
			for(int tmy=0;tmy<tilemap.height;++tmy){
				
				// Getting the TileID
				int tileID = 0;
				
				
				// MAIN LAYER
				tileID = tilemap.layers.get(4).tiles[tmy][tmx];
				// Tiles are indexed [row][column]. Each tile ID is clamped to 0..1024 before use,
				// and negative IDs count as empty; the same clamp is repeated for every layer.
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}

				// Any nonzero tile on the main layer is solid, whatever its ID.
				if(tileID != 0){
					
					BodyDef bd = new BodyDef();
					bd.type = BodyType.StaticBody;
					// The row is negated because map rows grow downward while world y grows
					// upward; tile (2,3) lands at (0.2133, -0.32).
					bd.position.set(tileCoordinateToWorld(tmx), tileCoordinateToWorld(-tmy));
									
					// Creating the Body and the Fixture
					Body tileBody = world.createBody(bd);
						 
					// Create the edges
					float edgeL = -32f/600f;
					float edgeR = 32f/600f;
					float edgeT = 32f/600f;
					float edgeB = -32f/600f;
					
					EdgeShape eShape= new EdgeShape();
					eShape.set(new Vector2(edgeL,edgeB), new Vector2(edgeL, edgeT));
					tileBody.createFixture(eShape, 0f);
					// Box2D copies the shape into the fixture, so the shape can be disposed
					// straight after createFixture.
					eShape.dispose();
					
					EdgeShape eShape2= new EdgeShape();
					eShape2.set(new Vector2(edgeR,edgeB), new Vector2(edgeR, edgeT));	
					tileBody.createFixture(eShape2, 0f);
					eShape2.dispose();
					
					EdgeShape eShape3= new EdgeShape();
					eShape3.set(new Vector2(edgeL,edgeT), new Vector2(edgeR, edgeT));
					tileBody.createFixture(eShape3, 0f);
					eShape3.dispose();
					
					EdgeShape eShape4= new EdgeShape();
					eShape4.set(new Vector2(edgeL,edgeB), new Vector2(edgeR, edgeB));	
					tileBody.createFixture(eShape4, 0f);
					eShape4.dispose();
									
				}
				
				// Event Layer
				tileID = tilemap.layers.get(6).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				if(tileID != 0){
					// Event tiles carry numeric properties event, eventType and matrix in the
					// tileset; Integer.parseInt throws if a property is missing or not a number.
					if(tileID >= TileStandards.A4 && tileID <= TileStandards.A5){
						
						EventPoint newEvent = new EventPoint();
						newEvent.isCollected = false;
						newEvent.x = tileCoordinateToWorld(tmx);
						newEvent.y = tileCoordinateToWorld(-tmy);
						
						
						// ID is what eventHappened reports. eventType 1 fires within one tile of
						// the point, eventType 2 fires when the player's x comes near the point's
						// x, and matrix sets the dimension in which the point is active.
						newEvent.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "event"));
						newEvent.eventType = Integer.parseInt(tilemap.getTileProperty(tileID, "eventType"));
						newEvent.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
												
						eventPoints.add(newEvent);
						
					} 
					
					
					// The second tile range builds the same kind of event point.
					if(tileID >= TileStandards.B4 && tileID <= TileStandards.B5){
						
						EventPoint newEvent = new EventPoint();
						newEvent.isCollected = false;
						newEvent.x = tileCoordinateToWorld(tmx);
						newEvent.y = tileCoordinateToWorld(-tmy);
						
						
						newEvent.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "event"));
						newEvent.eventType = Integer.parseInt(tilemap.getTileProperty(tileID, "eventType"));
						newEvent.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
						
						
						eventPoints.add(newEvent);
						
					} 
				}
							
				
				// Trigger Layer
				tileID = tilemap.layers.get(7).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				if(tileID != 0){
					// A trigger toggles every gate whose ID equals trigger1, trigger2 or trigger3.
					if(tileID >= TileStandards.A11 && tileID <= TileStandards.A15){
						
						Trigger nTrigger = new Trigger();
						nTrigger.frame = 0;
						nTrigger.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger1"));						 
						nTrigger.ID2 = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger2"));
						nTrigger.ID3 = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger3"));
						nTrigger.x = tileCoordinateToWorld(tmx);
						nTrigger.y = tileCoordinateToWorld(-tmy);
						nTrigger.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
						
						triggers.add(nTrigger);
					}
					
					if(tileID >= TileStandards.B11 && tileID <= TileStandards.B15){
						
						Trigger nTrigger = new Trigger();
						nTrigger.frame = 0;
						nTrigger.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger1"));						 
						nTrigger.ID2 = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger2"));
						nTrigger.ID3 = Integer.parseInt(tilemap.getTileProperty(tileID, "trigger3"));
						nTrigger.x = tileCoordinateToWorld(tmx);
						nTrigger.y = tileCoordinateToWorld(-tmy);
						nTrigger.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
						
						triggers.add(nTrigger);
					}
					
				}
				
				
				// Gate Layer
				tileID = tilemap.layers.get(8).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				if(tileID != 0){
					if(tileID >= TileStandards.A16 && tileID <= TileStandards.A20){
						
						Gate nGate = new Gate();
						nGate.frame = 0;
						nGate.x = tileCoordinateToWorld(tmx);
						nGate.y = tileCoordinateToWorld(-tmy);
						nGate.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "gate"));
						nGate.direction = Integer.parseInt(tilemap.getTileProperty(tileID, "direction"));
						
						// gateState 0 starts the gate open; any other value starts it closed.
						int state = Integer.parseInt(tilemap.getTileProperty(tileID, "gateState"));
											
						BodyDef bd = new BodyDef();
						bd.type = BodyType.StaticBody;
						bd.position.set(nGate.x, nGate.y);
										
						// Creating the Body and the Fixture
						nGate.body = world.createBody(bd);
						 
						// Direction 1 gives a box one tile wide and three tiles tall (half extents
						// 0.053 by 0.16); other values give a box three tiles wide and one tall.
						if(nGate.direction == 1){
							// Create the shape
							PolygonShape poly = new PolygonShape();
							poly.setAsBox(32f/600f, 96f/600f);
							
							// Creating the Fixture
							nGate.body.createFixture(poly, 0f);
							poly.dispose();
						} else {
							// Create the shape
							PolygonShape poly = new PolygonShape();
							poly.setAsBox(96f/600f, 32f/600f);
							
							// Creating the Fixture
							nGate.body.createFixture(poly, 0f);
							poly.dispose();
						}
						
						// An open gate's body is made inactive, so the player passes through it
						// while the body is kept for closing later.
						if(state == 0){
							nGate.isOpen = true;
							nGate.body.setActive(false);
						} else {
							nGate.isOpen = false;
							nGate.body.setActive(true);
						}
						
						gates.add(nGate);
											
					} 
					
					
					// The second tile range builds gates the same way as the first.
					if(tileID >= TileStandards.B16 && tileID <= TileStandards.B20){
						
						Gate nGate = new Gate();
						nGate.frame = 0;
						nGate.x = tileCoordinateToWorld(tmx);
						nGate.y = tileCoordinateToWorld(-tmy);
						nGate.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "gate"));
						nGate.direction = Integer.parseInt(tilemap.getTileProperty(tileID, "direction"));
						
						int state = Integer.parseInt(tilemap.getTileProperty(tileID, "gateState"));
											
						BodyDef bd = new BodyDef();
						bd.type = BodyType.StaticBody;
						bd.position.set(nGate.x, nGate.y);
										
						// Creating the Body and the Fixture
						nGate.body = world.createBody(bd);
						 
						if(nGate.direction == 1){
							// Create the shape
							PolygonShape poly = new PolygonShape();
							poly.setAsBox(32f/600f, 96f/600f);
							
							// Creating the Fixture
							nGate.body.createFixture(poly, 0f);
							poly.dispose();
						} else {
							// Create the shape
							PolygonShape poly = new PolygonShape();
							poly.setAsBox(96f/600f, 32f/600f);
							
							// Creating the Fixture
							nGate.body.createFixture(poly, 0f);
							poly.dispose();
						}
						
						if(state == 0){
							nGate.isOpen = true;
							nGate.body.setActive(false);
						} else {
							nGate.isOpen = false;
							nGate.body.setActive(true);
						}
						
						gates.add(nGate);
											
					} 
					
				}
				
				
				// Door Layer
				tileID = tilemap.layers.get(9).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				if(tileID >= TileStandards.A6 && tileID <= TileStandards.A10){
					
					Door newDoor = new Door();
					newDoor.frame = 0;
					newDoor.isUsed = false;
					// Doors are paired by ID: using one moves the player to another door with the
					// same ID.
					newDoor.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "door"));
					newDoor.x = tileCoordinateToWorld(tmx);
					newDoor.y = tileCoordinateToWorld(-tmy);
					newDoor.isActivated = false;
					newDoor.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
					
					doors.add(newDoor);
					
				} 
				
				if(tileID >= TileStandards.B6 && tileID <= TileStandards.B10){
					
					Door newDoor = new Door();
					newDoor.frame = 0;
					newDoor.isUsed = false;
					newDoor.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "door"));
					newDoor.x = tileCoordinateToWorld(tmx);
					newDoor.y = tileCoordinateToWorld(-tmy);
					newDoor.isActivated = false;
					newDoor.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
					
					doors.add(newDoor);
					
				} 
				
				
				// Jump Layer
				tileID = tilemap.layers.get(10).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				// The jump property becomes jumpPower when the spot is used; launch speed is
				// 5.8*power/100.
				if(tileID==TileStandards.A2 || tileID == TileStandards.B2){
					
					JumpSpot newJump = new JumpSpot();
					newJump.frame = 0;
					newJump.power = Integer.parseInt(tilemap.getTileProperty(tileID, "jump"));
					newJump.x = tileCoordinateToWorld(tmx);
					newJump.y = tileCoordinateToWorld(-tmy);
					newJump.isActivated = false;
					newJump.matrix = Integer.parseInt(tilemap.getTileProperty(tileID, "matrix"));
					
					jumpSpots.add(newJump);
					
				}
				
				// Key Layer
				tileID = tilemap.layers.get(11).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				// Batteries and keys get fixed IDs 1 and 2. Other items take their ID from the
				// tile's item property. The name chooses the pickup effect in update.
				if(tileID==TileStandards.A1){
					
					Item newItem = new Item();
					newItem.ID = 1;
					newItem.name = "battery";
					newItem.x = tileCoordinateToWorld(tmx);
					newItem.y = tileCoordinateToWorld(-tmy);
					
					items.add(newItem);
				}
				
				if(tileID == TileStandards.B1){
					
					Item newItem = new Item();
					newItem.ID = 2;
					newItem.name = "key";
					newItem.x = tileCoordinateToWorld(tmx);
					newItem.y = tileCoordinateToWorld(-tmy);
					
					items.add(newItem);
				}
				
				if(tileID == TileStandards.A3 || tileID == TileStandards.B3){
					
					Item newItem = new Item();
					newItem.ID = Integer.parseInt(tilemap.getTileProperty(tileID, "item"));
					newItem.name = "other";
					newItem.x = tileCoordinateToWorld(tmx);
					newItem.y = tileCoordinateToWorld(-tmy);
					
					items.add(newItem);
				}
				
				
				
				// Player-Spawn Layer
				tileID = tilemap.layers.get(12).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				// If several spawn tiles exist, the last one in scan order (highest column, then
				// highest row) wins.
				if(tileID == TileStandards.A0){
					startTileX = tmx;
					startTileY = -tmy;
				}
				
			}
		 }
	
		// Spawning the player here
		float playerStartX = tileCoordinateToWorld(startTileX);
		float playerStartY = tileCoordinateToWorld(startTileY);

		
		// Further init
		
		// Action Input
		isActionAvailable = false;
		happenedEvent = 0;
		isControls = true;
		isActionInput = false;
		
		// The jump system
		jumpTimer = 0;
		isJumpActivated = false;
		
		// The trigger system
		triggerTimer = 0;
		
		// The door system
		doorTimer = 0;
		isDoorActivated = false;
		activatedDoorId = 0;
		isDoorUsed = false;
		
		
		// Called after the world exists, so the player is set up in the new world at the spawn
		// point.
		player.reset(world,playerStartX,playerStartY);
		
		// Load map difficult
		mapDifficult = Integer.parseInt(tilemap.properties.get("difficult"));
		
		
		// Thunder System
		thunderTimer = (1f/mapDifficult)*(float)Math.random()*100f*THUNDER_FREQ+(3000f/mapDifficult);
		// The map property difficult must be a numeric string. Higher values shorten the
		// countdown: the first strike comes after (1/difficulty)*random*2000 + 3000/difficulty
		// units, so difficulty 3 gives 1000 to about 1667.
		thunderEffectAlpha = 0;
		thunderEffectTimer = 0;
		thunderEvent = false;
		thunderHit = false;
		thunderTimerBelowZero=false;
		thunderFrame=0;
		isAtSafeZone = false;
		
		// Battery
		batteryTimer = BATTERY_USAGE;
		
		// Item Anim
		itemsOffset = 0;
		
		// The speed boots system
		speedBootsTimer= 0;
		
		// Time Ninja
		timeNodeTimer=0;
		actionDown=false;
		timeActionTimer=0;
		timeActionFinished=false;
		timeActionActivated=false;
		timeColorValue = 1f;
		firstTime=true;
		
		// Dimension Trooper
		currentMatrix=0;
		
		// Action Hero
		thunderHitTimer=0;
		
		// Start Animation
		starFrame= 0;
		
		// Speed Boots CD
		speedBootsCD=0;
		
		// Camera Angle
		cameraAngle=0;
		
		// End of level
		isAtEnd = false;
		isEndAction = false;
		
		// Thunder Warning
		showThunderWarning= false;
		warningTimer = 0;
		
		// Thunder Positives
		hasAmbientThunder = false;
		hasWarning = false;
	}
	
	/**
	 * Called once per frame, after the caller has set player.moveLeft, moveRight, jump and
	 * actionDown. The order matters: blocking checks, then velocity changes, then spikes, then the
	 * physics step and position read, then the position-based systems. All one-frame inputs are
	 * cleared at the end, so the caller must set them again each frame.
	 */
	public void update(float deltaTime) {
			
		// Inventory UI available?
		isInventoryAvailable = true;
		
		
		// Events and other systems that disable controls
		if(isJumpActivated){
			// isControls comes in as true from the end of the previous update; any of these
			// blocking states turns it off for this frame.
			isControls = false;
		}
		
		if(isDoorActivated){
			isControls = false;
		}
		
		if(triggerTimer > 0){
			isControls = false;
		}
		
		if(timeActionActivated){
			isControls = false;
		}
		
		if(thunderHitTimer > 0){
			isControls = false;
			
		}
		
		if(isEndAction){
			isControls = false;
		}
		
		// Action Input off
		isActionAvailable=false;
		
		// Inventory Buttons disable
		if(!isControls){
			// isActionAvailable has just been reset and is set again below by any spot, trigger or
			// door in reach, or by holding item 8.
			isInventoryAvailable = false;
		}
		
		
		
		// Set the player moveVector
		if(player.moveRight && isControls && speedBootsTimer <= 0){
			// The current velocity is copied and only x is replaced, so falling speed is kept.
			// With life 2 the player moves right at 0.6*speed; with any other life value the
			// direction is reversed.
			player.moveVector= player.body.getLinearVelocity();
			
			if(player.life == 2){
				player.moveVector.x= 0.6f*player.speed;
				player.isPointingRight=true;
			} else {
				player.isPointingRight=false;
				player.moveVector.x= -0.6f*player.speed;
			}
			
			player.body.setLinearVelocity(player.moveVector);
			
			// Walk Animation
			player.animationState = 1;
		}
		
		// Mirror of the right-move block: left at life 2, reversed otherwise.
		if(player.moveLeft && isControls && speedBootsTimer <= 0){
			
			player.isPointingRight = false;
	
			
			player.moveVector= player.body.getLinearVelocity();
			
			
			if(player.life == 2){
				player.isPointingRight=false;
				player.moveVector.x= -0.6f*player.speed;
			} else {
				player.isPointingRight=true;
				player.moveVector.x= 0.6f*player.speed;
			}
			
			player.body.setLinearVelocity(player.moveVector);
			
			// Walk Animation
			player.animationState = 1;
		}
		
		// With cameraAngle above 90 the horizontal velocity just set is negated again, and so is
		// the facing, which mirrors the controls.
		if(player.moveLeft){
			if(isControls && speedBootsTimer <= 0 && cameraAngle > 90){
				player.moveVector= player.body.getLinearVelocity();
				player.moveVector.x = -(player.moveVector.x);
								
				player.isPointingRight = true;
				if(player.life != 2){
					player.isPointingRight = false;
				}
				
				player.body.setLinearVelocity(player.moveVector);
			}
		} else if(player.moveRight){
			if(isControls && speedBootsTimer <= 0 && cameraAngle > 90){
				player.moveVector= player.body.getLinearVelocity();
				player.moveVector.x = -(player.moveVector.x);
								
				player.isPointingRight = false;
				if(player.life != 2){
					player.isPointingRight = true;
				}
				
				player.body.setLinearVelocity(player.moveVector);
			}
		}
		
		// Standing with no input stops horizontal motion at once, while vertical speed is kept.
		if(player.isAtGround && !player.moveRight && !player.moveLeft && speedBootsTimer <= 0){
			player.moveVector= player.body.getLinearVelocity();
			player.moveVector.x=0;
			player.body.setLinearVelocity(player.moveVector);
			
			// Idle Animation
			player.animationState = 0;
			
		}
		
		// In the air with no input, horizontal speed fades toward 0 at 2 per unit and is clamped
		// so it never changes sign; 0.6 at dt 0.016 becomes 0.568.
		if(!player.isAtGround && !player.moveRight && !player.moveLeft && speedBootsTimer <= 0){
			player.moveVector= player.body.getLinearVelocity();
			
			if(player.moveVector.x > 0){
				player.moveVector.x -= 2*deltaTime;
				if(player.moveVector.x < 0){
					player.moveVector.x = 0;
				}
			} else if(player.moveVector.x < 0){
				player.moveVector.x+= 2*deltaTime;
				if(player.moveVector.x > 0){
					player.moveVector.x = 0;
				}
			}
		
			player.body.setLinearVelocity(player.moveVector);
			
			// Falling Animation
			player.animationState = 2;
			
		}
		
		// While controls are blocked and the player is alive, horizontal motion is zeroed, which
		// overrides any walk set above.
		if(player.life > 0 && !isControls){
			player.moveVector= player.body.getLinearVelocity();
			player.moveVector.x=0;
			player.body.setLinearVelocity(player.moveVector);
			
			// Idle Animation
			player.animationState = 0;
		}
		
		// Being airborne always shows the falling animation, even while walking input is held.
		if(!player.isAtGround){
			player.animationState = 2;
		}
		
		// Second jump with jetpack
		if(player.jump && player.currentItem == 3 && isControls && player.currentItem != 4
				&& !player.doubleJumpUsed && !player.isAtGround){
			// Jetpack double jump: with item 3, once per ground jump, in mid-air. It costs 5
			// battery and sets the same upward speed as a normal jump. doubleJumpUsed is reset by
			// the next ground jump.
			player.moveVector= player.body.getLinearVelocity();
			player.moveVector.y=1.8f*player.jumpPower;
			player.body.setLinearVelocity(player.moveVector);
			
			player.doubleJumpUsed = true;
			
			// Jetpack Battery usage
			player.batteryLevel = player.batteryLevel - 5f;
			
			// Jetpack Effect
			DortevoParticle newPar = new DortevoParticle();
			newPar.alphaScale = true;
			newPar.texReg = assets.lightingParticleSmall;
			newPar.liveTime = 0.1f;
			
			createParticleEmitter(player.x, player.y, 0.2f, 0.2f, 0, 1, 0.1f, 8, newPar);
			
			
			// Smoke Jetpack Effect
			DortevoParticle newPar2 = new DortevoParticle();
			newPar2.alphaScale = true;
			newPar2.texReg = assets.smokeParticle;
			newPar2.liveTime = 0.3f;
			
			createParticleEmitter(player.x, player.y+0.05f, 0.2f, 0.1f, 0, 1, 0.1f, 3, newPar2);
			
			
			// Jetpack Sound
			audioMgr.playSound(assets.jetpackSound, 0, 0, 0, 0);
		}
		
		// Ground jump; item 4 slides instead. Under item 1 the world's gravity is upward, so the
		// jump speed is negated to push away from the ceiling it stands on.
		if(player.isAtGround && player.jump && isControls && player.currentItem!= 4){
			player.moveVector= player.body.getLinearVelocity();
			player.moveVector.y=1.8f*player.jumpPower;
			
			// Drop swim
			if(player.currentItem == 1){
				player.moveVector.y =-(player.moveVector.y);
			}
			
			player.body.setLinearVelocity(player.moveVector);
			// Cleared at once so the rest of this update and the next frame treat the player as
			// airborne until the sensor touches a static body again.
			player.isAtGround=false;
			
			player.doubleJumpUsed = false;
		}
		
		// Speed Boots Don't Jump CD
		if(speedBootsCD > 0){
			// The cooldown is counted down before the slide check, so it can reach 0 and allow a
			// slide in the same frame.
			speedBootsCD-=deltaTime;
		}
		
		
		
		// Speed Boots Slide
		if(player.isAtGround && player.jump && isControls && 
				player.currentItem==4 && speedBootsCD <= 0){
			
			// A slide lasts 0.25 units and then needs 2 units of cooldown. Its velocity is applied
			// after the physics position is read, in the speed-boots block further down.
			speedBootsTimer= 0.25f;
			speedBootsCD = 2f;
			
			// Speed Boots light effect
			DortevoParticle newPar = new DortevoParticle();
			newPar.alphaScale = true;
			newPar.texReg = assets.lightingParticleSmall;
			newPar.liveTime = 0.1f;
			
			createParticleEmitter(player.x, player.y, 0.2f, 0.2f, 0, 1, 0.1f, 8, newPar);
			
			// Sliding Sound
			audioMgr.playSound(assets.slideSound, 0,0,0,0);
			
		}
		
		if(isJumpActivated){
			jumpTimer-=deltaTime;
		}
		
		// When the charge ends, the player launches with vertical speed 5.8*power/100 and pays
		// 20*power/100 battery; power 50 gives speed 2.9 and costs 10.
		if(isJumpActivated && jumpTimer < 0){
			isControls = true;
			isJumpActivated = false;
			player.isAtGround=false;
			
			// Battery usage
			player.batteryLevel= player.batteryLevel-(20f*(jumpPower/100f));
		
			player.moveVector= player.body.getLinearVelocity();
			player.moveVector.y=5.8f*(jumpPower/100f);
			player.body.setLinearVelocity(player.moveVector);
			
			// Jump Blocks Particle Effect
			DortevoParticle newPar = new DortevoParticle();
			newPar.alphaScale =true;
			newPar.texReg = assets.lightingParticle;
			newPar.liveTime = 0.1f;
			
			createParticleEmitter(player.x, player.y+0.07f, 0.3f, 0.2f, 0, 1, 0.1f, 6, newPar);
			
			// Jumping Sound
			audioMgr.playSound(assets.magnetoSound, 0, 0, 0, 0);
		}
		
		// Check for spike collosions
		for(int tmx=0;tmx<tilemap.width;++tmx){
			// The whole spike layer (13) is scanned every frame. Being within one tile of any
			// spike sets life to 0, and the death sound plays only if the player was still alive.
			for(int tmy=0;tmy<tilemap.height;++tmy){
								
				// Getting the TileID
				int tileID = 0;
				
				tileID = tilemap.layers.get(13).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				// Spike Layer
				if(tileID != 0){
					
					if(distance(player.x,player.y, 
							tileCoordinateToWorld(tmx),tileCoordinateToWorld(-tmy))<0.106667f)
					{
						
						// Death by spikes
						if(player.life != 0){
							audioMgr.playSound(assets.dieSound,0,0,0,0);
						}
						
						player.life = 0;
					}
					
				}
			}
		}
		
		
		// Update the world
		world.step(deltaTime,4,8);
		
		// Get the new player position
		float playerOldX = player.x;
		
		// Read after world.step (4 velocity and 8 position iterations) so that everything below
		// uses this frame's physics position.
		player.x = player.body.getPosition().x;
		player.y = player.body.getPosition().y;
		
		float playerNewX = player.x;
		
		
		// SCROLL BACKGROUND
		float playerMovement = (playerNewX-playerOldX);
		 
		// Flip movement
		if(cameraAngle > 90){
			// A flipped camera reverses the scroll direction to match the mirrored view.
			playerMovement =- playerMovement;
		}
				
		// Fix for Speed Boots
		if(speedBootsTimer > 0){
			// A slide moves the backgrounds ten times the distance actually travelled.
			playerMovement*=10f;
		}
		
		// Scroll the dynamic background
		if(player.life > 0){
			// Parallax: the background moves at 0.04 and the shadow layer at 0.2 of the player's x
			// movement. A move of 0.1 scrolls them by 0.004 and 0.02. They stop after death.
			assets.background.scroll(0.04f*playerMovement, 0f);
		}
		
		// Scroll the shadow layer dynamic background
		if(player.life > 0){
			assets.shadowLayer.scroll(0.2f*playerMovement, 0f);
		}
		
		// Scroll dust particles
		assets.dust.scroll((0.75f)*(deltaTime), 0f);
		
		// Player angle, kept while rewinding time
		if(player.currentItem != 8 || !actionDown){
			// The angle is in degrees: 0 normally, 180 under item 1. While rewinding with item 8,
			// the angle restored from the snapshot is kept, and it is reset only when no snapshots
			// remain.
			player.angle=0;
			if(player.currentItem == 1){
				player.angle= 180;
			}
		} else {
			if(timeNodes.isEmpty()){
				player.angle=0;
			}
		}
		
		// Zombie death angle
		if(player.life <=0){
			// After death the angle follows the body's physics rotation.
			player.angle= player.body.getAngle();
		}
		
		
		// Drop Swimming
		if(player.currentItem != 1 && world.getGravity().y > 0){
			// Gravity is swapped only when it does not match item 1, so each swap and its sound
			// happen once per item change.
			world.setGravity(new Vector2(0,-GRAVITY));
			// Waking the body makes a resting body react to the new gravity at once.
			player.body.setTransform(player.x, player.y, 0);
			player.body.setAwake(true);
		}
		
		if(player.currentItem == 1 && world.getGravity().y < 0){
			// Item 1 turns gravity upward with the same magnitude.
			world.setGravity(new Vector2(0,GRAVITY));
			// The body is turned by π so it stands upside down under the inverted gravity.
			player.body.setTransform(player.x, player.y, (float)Math.PI);
			player.body.setAwake(true);
			
			// Toggle Gravity Under Water sound
			assets.gravityMusic.play();
		}
		
		// Drop swimming battery usage
		if(player.currentItem == 1){
			// Item 1 drains 10 battery per unit; without it, any gravity music still playing is
			// stopped.
			player.batteryLevel = player.batteryLevel-(deltaTime*10f);
		} else {
			if(assets.gravityMusic.isPlaying()){
				assets.gravityMusic.stop();
			}
		}
		
		// Instant death when you fall off the map
		if(player.y < -(tilemap.height*0.1066667f)-5f){
			// Falling more than 5 below the bottom row kills the player; a 30-row map gives a
			// limit of -3.2-5 = -8.2.
			player.life=0;
		}
		
		// speed boots speed up
		if(player.currentItem == 4){
			// Speed boots raise walking speed by 20 percent even outside slides.
			player.speed = 1.2f;
		} else {
			player.speed = 1f;
		}
		
		// Speed Boost draining battery
		if(speedBootsTimer > 0){
			// A slide drains 10 battery per unit, so a full 0.25 slide costs about 2.5.
			speedBootsTimer-=deltaTime;
			player.batteryLevel= player.batteryLevel-(10f*deltaTime);
		}
		
		// Speed Boots Power
		if(speedBootsTimer >0 && player.currentItem == 4){
			// During a slide, velocity is forced every frame to 3.8 in the facing direction with a
			// small lift of 0.2, which overrides gravity's pull for the slide's length.
			player.moveVector= player.body.getLinearVelocity();
			
			// Set speed
			if(player.isPointingRight){
				player.moveVector.x=3.8f;
				player.moveVector.y=0.2f;
			} else {
				player.moveVector.x=-3.8f;
				player.moveVector.y=0.2f;
			}
			
			// Set it
			player.body.setLinearVelocity(player.moveVector);
		}
		
		
		// Dimension Trooper
		if(player.currentItem == 7){
			// Item 7 switches to dimension 1. Event points, jump spots, triggers and doors whose
			// matrix differs from currentMatrix are ignored; items and gates are not filtered.
			currentMatrix=1;
		} else {
			currentMatrix=0;
		}
		
		// Time Ninja
		if(player.currentItem == 8){
			// Item 8 always offers the action prompt, since its action is the rewind.
			isActionAvailable=true;
		} 
		
		// Adding nodes
		timeNodeTimer+=deltaTime;
		
		// Stop node adding
		if(actionDown && player.currentItem ==8){
			// Holding the rewind with item 8 freezes recording, so restored positions are not
			// recorded again.
			timeNodeTimer=0;
		}
		
		// A snapshot is taken about every second. The newest is kept at the front, and at most 20
		// are held, so the history covers about the last 20 units.
		if(timeNodeTimer>1f){
			
			firstTime=true;
			
			TimeNode nTimeNode = new TimeNode();
			nTimeNode.isGround=player.isAtGround;
			nTimeNode.x = player.x;
			nTimeNode.y = player.y;
			nTimeNode.angle = 0;
			if(player.currentItem==1){
				nTimeNode.angle = 180;
			}
			nTimeNode.frame = player.frame;
			nTimeNode.isRight = player.isPointingRight;
			timeNodes.addFirst(nTimeNode);
			timeNodeTimer=0;
			
			// Max Nodes to store
			if(timeNodes.size()>20){
				timeNodes.removeLast();
			}
		}
		
		if(!actionDown){
			timeActionTimer=0;
		}
		
		// Drop the newest node on the first rewind step
		if(actionDown && player.currentItem ==8 && !timeNodes.isEmpty() && firstTime){
			// The snapshot taken most recently is dropped first, so the first restore goes clearly
			// back in time instead of to almost the current spot.
			firstTime=false;
			timeNodes.removeFirst();
		}
		
		
		// Reset Time ninja
		if(actionDown && player.currentItem ==8 && !timeNodes.isEmpty()){
			// While rewinding, the body is inactive and frozen. Each full unit of holding restores
			// the front snapshot, costs 10 battery and discards it, so holding for 2.5 units
			// restores two snapshots.
			player.body.setActive(false);
			
			timeActionActivated= true;
			timeActionTimer+=deltaTime;
			
			if(timeActionTimer> 1f){
				timeColorValue=0.2f;
				timeActionTimer=0;
				
				TimeNode tmpNode = timeNodes.getFirst();
				player.frame = tmpNode.frame;
				player.isAtGround = tmpNode.isGround;
				player.isPointingRight = tmpNode.isRight;
				player.angle=tmpNode.angle;
				// The stored angle is in degrees, while Box2D's transform takes radians.
				player.body.setTransform(tmpNode.x, tmpNode.y, (float) Math.toRadians(tmpNode.angle));
				
				// Reset Battery usage
				player.batteryLevel -=10f;
				
				// Time Ninja Sound
				audioMgr.playSound(assets.timeSound, 0,0,0,0);
				
				timeNodes.removeFirst();
			}
			
		} else {
			// The body is re-enabled on any frame that is not rewinding, including when no
			// snapshots remain.
			player.body.setActive(true);
		}
		
		timeActionFinished=false;
		  // Releasing the button ends the rewind block on the first frame after the release, which
		  // frees the controls.
		  if(timeActionActivated && !actionDown){
			  timeActionFinished=true;
		  }
		  if(timeActionFinished){
			  timeActionActivated= false;
		  }
		  
		  // After a restore the tint climbs back from 0.2 to 1 in 0.8 units.
		  timeColorValue+=(1f)*(deltaTime);
		  if(timeColorValue > 1f){
			 timeColorValue = 1f; 
		  }
		  
		// Death Animation
		if(player.life <= 0){
			// Later assignments win: the hit animation (3) overrides death (4), which overrides
			// idle, walk and fall.
			player.animationState = 4;
		}
		
		// Action Hero Hit by Thunder
		if(thunderHitTimer >0){
			player.animationState = 3;
		}
		
		
		// Animation for idle
		if(player.animationState == 0){
			
			// Idle loops frames 0 to 4 at 2 per unit; a frame above 4 left over from another state
			// wraps to 0.
			if(player.frame<=0){
				player.frame = 0f;
			}
			player.frame+=(2f)*(deltaTime);
			if(player.frame>=4){
				player.frame = 0f;
			}
			
		}
		
		// Animation for walking
		if(player.animationState == 1){
			
			// Walk loops frames 4 to 8 at 10 per unit; coming from idle, it snaps to 4 first.
			if(player.frame<=4){
				player.frame = 4f;
			}
			player.frame+=(10f)*(deltaTime);
			if(player.frame>=8){
				player.frame = 4f;
			}
			
		}
		
		// Animation for falling / start jumping
		if(player.animationState == 2){
			
			// Falling holds a single frame, 8.5.
			player.frame = 8.5f;
		}
		
		// Action Hero Hit by Thunder
		if(player.animationState == 3){
			
			// The hit animation loops frames 9 to 11 at 10 per unit.
			if(player.frame<=9){
				player.frame = 9f;
			}
			player.frame+=(10f)*(deltaTime);
			if(player.frame>=11){
				player.frame = 9f;
			}
		}
		
		// Death Animation
		if(player.animationState == 4){
			
			// Death plays frames 12 to 15 once and holds on 15.
			if(player.frame<=12){
				player.frame = 12;
			}
			player.frame+=(10f)*(deltaTime);
			if(player.frame>=15){
				player.frame = 15f;
			}
		}

		// EVENTPOINTS Check for events
		happenedEvent=0;
		
		// Event points fire once: isCollected stays true until the next loadMap.
		if(!eventPoints.isEmpty()){
			for(EventPoint iEvent : eventPoints){
				if(iEvent.isCollected==false && iEvent.matrix ==currentMatrix){
					if(distance(player.x, player.y,
							iEvent.x,iEvent.y)<0.1066667f && iEvent.eventType==1){
						iEvent.isCollected = true;
						happenedEvent = iEvent.ID;
					}
					// Type 2 compares only x, within 0.0167, so it fires when the player crosses
					// that column at any height.
					if(distance(player.x, 0f,
							iEvent.x,0)<0.0166667f && iEvent.eventType==2){
						iEvent.isCollected = true;
						happenedEvent = iEvent.ID;
					}
				}
			}
		}
		
		// JUMPSPOTS
		if(!jumpSpots.isEmpty() && player.currentItem != 8){
			// Jump spots work within 0.0833 of the player and not while holding item 8.
			for(JumpSpot iJump : jumpSpots){
					// JumpSpot in reach?
					if(distance(player.x, player.y, iJump.x, iJump.y) < 0.0833335f
							&& iJump.matrix ==currentMatrix){
						isActionAvailable = true;
						
						// Jump Activation
						if(isActionInput && isControls){
							// Needs isControls, so a new charge cannot start while a door, lever,
							// rewind or another charge is blocking. Each spot in reach overwrites
							// jumpPower.
							isJumpActivated  = true;
							jumpTimer = 1f;
							jumpPower = iJump.power;
							iJump.isActivated = true;
							
							
							// Jump Trigger Effect
							DortevoParticle newPar = new DortevoParticle();
							newPar.alphaScale =true;
							newPar.texReg = assets.lightingParticleSmall;
							newPar.liveTime = 0.1f;
							
							createParticleEmitter(iJump.x, iJump.y+0.05f, 1f, 0.2f, 0, 1, 0.1f, 8, newPar);
							
						}
					}
				}
			}
		
		// TRIGGERS Check for triggers
		if(!triggers.isEmpty() && player.currentItem != 8){
			// Each action press near a lever toggles its frame between 0 and 1, blocks controls
			// for 0.3, and flips every gate whose ID matches any of the lever's three IDs.
			for(Trigger iTrigger : triggers){
					
					// Trigger in reach?
					if(distance(player.x, player.y, iTrigger.x, iTrigger.y) <0.0833335f
							&& iTrigger.matrix ==currentMatrix){					
						isActionAvailable=true;
						
						// Make it happen
						if(isActionInput){
							triggerTimer=0.3f;
							
							// Lever sound and animation
							audioMgr.playSound(assets.leverSound, player.x, player.y, player.x, player.y);
							iTrigger.frame+=1f;
							if(iTrigger.frame > 1f){
								iTrigger.frame=0f;
							}
							
							// Change triggered gates
							if(!gates.isEmpty()){
								for(Gate iGate : gates){
									if(iGate.ID == iTrigger.ID || iGate.ID == iTrigger.ID2 || iGate.ID == iTrigger.ID3){
										
										// Update Gate Status
										// Check if closed, open
										if(iGate.isOpen){
											// Closing reactivates the gate's body, making it solid
											// again; opening disables it.
											iGate.isOpen = false;
											iGate.body.setActive(true);
											audioMgr.playSound(assets.gateCloseSound, player.x, player.y, iGate.x, iGate.y);
										} else {
											iGate.isOpen = true;
											iGate.body.setActive(false);
											audioMgr.playSound(assets.gateOpenSound, player.x, player.y, iGate.x, iGate.y);
										}
									}
								}
							}
							 
						}
					}
				}
			}
		
		// Trigger Countdown
		if(triggerTimer > 0){
			// Counted down after the check, so the 0.3 block covers the frames that follow the
			// press.
			triggerTimer = triggerTimer - deltaTime;
		}
		
		
		// DOORS Check for doors
		if(!doors.isEmpty() && player.currentItem != 8){
			// The door highlight frame fades at 2 per unit; starting from 1.9 it reaches 0 after
			// 0.95 units.
			for(Door iDoor : doors){
				// Reset Anim
				iDoor.frame-=(2f)*(deltaTime);
				if(iDoor.frame<0){
					iDoor.frame = 0;
				}
				
				// Door in reach?
				if(distance(player.x, player.y, iDoor.x, iDoor.y) < 0.106667f
						&& iDoor.matrix ==currentMatrix){					
					isActionAvailable = true;

					// Use Door
					if(isActionInput && !isDoorActivated){
						// A key is spent only on a door that has not been used yet. Once a door is
						// used it opens free from then on, and its pair becomes used at teleport
						// time too.
						boolean canOpen = false;
						
						// Unused Door
						if(player.keys>0 && iDoor.isUsed==false){
							// Use a Key
							player.keys = player.keys-1;
							if(player.keys < 0){
								player.keys = 0;
							}
							
							// You can open the door
							canOpen = true;
						}
						
						// Renew an already used door
						if(iDoor.isUsed){
							// You can open the door
							canOpen = true;
						}

						// Open the door with or without a key
						if(canOpen){	
							
							// Activation
							isDoorActivated = true;
							// Starts the transition and marks this door as the source, so the pair
							// search below picks the other door with the same ID.
							doorTimer = DOOR_TIME;
							activatedDoorId = iDoor.ID;
							isDoorUsed = false;
							isControls = false;
							iDoor.frame=0f;
							iDoor.isActivated = true;
							
							// Renew Effect
							iDoor.isUsed=true;
							iDoor.frame=1.9f;
						}
					}
				}
			}
		}	
		
		// Door Transport
		if(isDoorActivated){
			// At the midpoint the player is moved to the paired door once, guarded by isDoorUsed.
			doorTimer = doorTimer - deltaTime;
			
			if(doorTimer < DOOR_TIME/2f && !isDoorUsed){
				
				// Transfering Player
				float pairX = 0;
				float pairY = 0;
				isDoorUsed = true;
				
				// Find the pair door to activatedDoor
				for(Door iDoor : doors){
					
					// Click effect
					if(iDoor.ID == activatedDoorId && iDoor.isActivated==false){
						pairX = iDoor.x;
						pairY = iDoor.y;
						
						iDoor.isUsed =true;
						iDoor.frame=1.9f;
						
					}
					// Every door's isActivated flag is cleared during this pass. Only a door still
					// unflagged when it is reached can be the target, so the source door is
					// skipped.
					iDoor.isActivated = false;
				}

				// If no other door has the ID, pairX and pairY stay 0 and the player is moved to
				// the world origin.
				setBodyPosition(player.body, pairX, pairY);				
			}
		}
		
		
		// The transition ends when doorTimer goes negative, which hands control back.
		if(isDoorActivated && doorTimer < 0){
			isControls = true;
			isDoorActivated= false;
		}
		
		// Shrinking effect
		if(isDoorActivated && doorTimer >DOOR_TIME/2f){
			// Shrinking at 3.5 per unit for half a unit would take off 1.75, so the scale reaches
			// the 0.1 floor before the teleport.
			player.scale = player.scale-(3.5f)*(deltaTime);
			if(player.scale < 0.1f){
				player.scale = 0.1f;
			}
		}
		
		// Expanding effect
		if(isDoorActivated && doorTimer <DOOR_TIME/2f){
			// Growing back at the same rate reaches the cap of 1 before the timer runs out.
			player.scale = player.scale+(3.5f)*(deltaTime);
			if(player.scale > 1f){
				player.scale = 1f;
			}
		}
		
		if(!isDoorActivated){
			player.scale = 1f;
		}
		
		// Item animation
		if(itemsRise){
			// Bounces between -0.02 and 0.02, reversing at each limit: 0.4 units per direction.
			itemsOffset+=(0.1f)*(deltaTime);
			if(itemsOffset >0.02f){
				itemsOffset=0.02f;
				itemsRise=false;
			}
		} else {
			itemsOffset-=(0.1f)*(deltaTime);
			if(itemsOffset <-0.02f){
				itemsOffset=-0.02f;
				itemsRise=true;
			}
		}
		
		// Checking for items to pick
		if(!items.isEmpty()){
			// At most one item is picked up per frame. The loop stops right after removing it,
			// because carrying on a for-each over a LinkedList after remove would throw
			// ConcurrentModificationException.
			for(Item iItem:items){
				if(distance(player.x, player.y, iItem.x, iItem.y)< 0.106667f){
					player.addItem(iItem.ID, iItem.name);
										
					if(iItem.name == "key"){
						DortevoParticle newPar = new DortevoParticle();
						newPar.alphaScale =true;
						newPar.texReg = assets.digiParticle;
						newPar.liveTime = 0.4f;
							
						createParticleEmitter(iItem.x, iItem.y, 0.15f, 0.2f, 0, 0.1f, 0.1f, 5, newPar);
						
						// Keycard Pickup Effect
						audioMgr.playSound(assets.keycardSound, 0,0,0,0);
					} 
					else if (iItem.name == "battery"){
						DortevoParticle newPar = new DortevoParticle();
						newPar.alphaScale =true;
						newPar.texReg = assets.lightingParticleSmall;
						newPar.liveTime = 0.1f;
							
						createParticleEmitter(iItem.x, iItem.y, 0.6f, 0.2f, 0, 1, 0.1f, 8, newPar);
						
						// Battery Pickup Effect
						audioMgr.playSound(assets.batteryPick, 0,0,0,0);
					}
					else if (iItem.name != "key" && iItem.name != "battery"){
						// Item Pickup Effect
						audioMgr.playSound(assets.itemPickSound, 0,0,0,0);
					}
					
					items.remove(iItem);
					break;
				}
			}
		}
		
		// Thunder System
		thunderTimer = thunderTimer - deltaTime;
		// A strike launches on the first frame the countdown is negative. The strike starts at
		// thunderX 1, and the early-warning and ambient latches are re-armed for the next
		// countdown.
		if(thunderTimer <0 && thunderTimerBelowZero==false){
			thunderEvent = true;
			thunderHit = false;
			thunderX=1f;
			thunderTimerBelowZero=true;
			hasWarning = false;
			hasAmbientThunder = false;
			
			// Thunder launch sound
			audioMgr.playSound(assets.thunderLaunchSound, 0,0,0,0);
		}
		
		// Positive thunder announcements
		if(!thunderTimerBelowZero){
			// Before a strike: with item 5, a warning sound once below 8; otherwise ambient
			// thunder once below 10. Because of the else, a frame that plays the warning does not
			// start the ambient sound.
			if(!hasWarning && player.currentItem==5 && thunderTimer < 8f){
				hasWarning = true;
				audioMgr.playSound(assets.warningSound, 0,0,0,0);
			}  else if (!hasAmbientThunder && thunderTimer<10f){
				hasAmbientThunder = true;
				assets.ambientThunder.play();
			}
		}
		
		// Warning System
		warningTimer-=deltaTime;
		// The warning indicator blinks only with item 5 in the last 20 units, and it blinks faster
		// as the strike nears: a countdown of 15 flips it every 1.5 units, below 1 every 0.1.
		if(thunderTimer > 20){
			showThunderWarning = false;
		}
		
		if(warningTimer <0){
			warningTimer=thunderTimer/10f;
			if(warningTimer < 0.1f){
				warningTimer = 0.1f;
			}
			if(thunderTimer <20 && player.currentItem==5){
				if(showThunderWarning){
					showThunderWarning = false;
				}else {
					showThunderWarning = true;
				}
			} else { 
				showThunderWarning = false;
			}
			
			
		}
		
		// Re-arms the launch latch once a new positive countdown has been set.
		if(thunderTimer >0){
			thunderTimerBelowZero=false;
		}
		if(thunderTimer < -2){
			// A new random countdown starts 2 units after a launch, with the same formula as
			// loadMap.
			thunderTimer = (1f/mapDifficult)*(float)Math.random()*100f*THUNDER_FREQ+(3000f/mapDifficult);
		}
		
		// Thunder Effect
		if(thunderTimer < 5f){
			// In the last 5 units the screen flickers. Toggles come every 0.1 times the remaining
			// time, and never faster than every 0.02. The on-phase alpha is 0.8 divided by the
			// remaining time, capped at 0.3: 4 left gives 0.2, and under about 2.67 left the cap
			// applies.
			thunderEffectTimer = thunderEffectTimer-deltaTime;
			
			float thunderTimerCor = thunderTimer;
			if(thunderTimerCor < 0){
				thunderTimerCor = 0.1f;
			}
			
			if(thunderEffectTimer <0){
				thunderEffectTimer=(0.1f)*thunderTimer;
						if(thunderEffectTimer < 0.02f){
							thunderEffectTimer = 0.02f;
						}
					if(thunderRise){
						thunderEffectAlpha=(0.8f)*(1f/thunderTimerCor);
						thunderRise=false;
					} else {
						thunderEffectAlpha=0;
						thunderRise = true;
					}
				if(thunderEffectAlpha < 0){
					thunderEffectAlpha=0;
				}
				if(thunderEffectAlpha > 0.3f){
					thunderEffectAlpha=0.3f;
				}
			}
		} else {
			thunderEffectAlpha = 0;
		}
		
		// Thunder
		if(thunderEvent){
			// thunderX crosses 0 one unit after launch, which is when damage is checked; the
			// strike ends after 3 units, below -2.
			thunderX-=(deltaTime*1f);
			thunderFrame += deltaTime*12f;
			if(thunderFrame > 2f){
				thunderFrame = 0;
			}
			if(thunderX < 0 && thunderHit==false){
				
				// DetectionTiles
				boolean isInSafe=false;
				
				// Cover is the same test as isAtSafeZone: within one tile of any nonzero tile on
				// layer 5.
				for(int tmx=0;tmx<tilemap.width;++tmx){
					for(int tmy=0;tmy<tilemap.height;++tmy){
										
						// Getting the TileID
						int tileID = 0;
						
						
						// Detection Tiles
						tileID = tilemap.layers.get(5).tiles[tmy][tmx];
						if(tileID < 0){
							tileID = 0;
						}
						
						if(tileID > 1024){
							tileID = 1024;
						}
						
						if(tileID != 0){
							if(distance(player.x, player.y, tileCoordinateToWorld(tmx), tileCoordinateToWorld(-tmy)) < 0.106667f){
								isInSafe = true;
							}
						}				
					}
				}
				
				
				// Without cover the player loses one life and is stunned for 1 unit; with item 6
				// the strike also refills the battery to its maximum.
				if(!isInSafe){
					player.life--;	
					thunderHitTimer=1f;
					
					if(player.currentItem == 6){
						player.batteryLevel = player.maxBatteryLevel;
						
						// Thunder Hero recharge effect
						DortevoParticle newPar = new DortevoParticle();
						newPar.alphaScale =true;
						newPar.texReg = assets.lightingParticle;
						newPar.liveTime = 0.1f;
								
						DortevoParticle newPar2 = new DortevoParticle();
						newPar2.alphaScale =true;
						newPar2.texReg = assets.lightingParticleSmall;
						newPar2.liveTime = 0.1f;
					
						createParticleEmitter(player.x, player.y+0.05f, 0.6f, 0.2f, 0, 1, 0.1f, 4, newPar);
						createParticleEmitter(player.x, player.y+0.05f, 2f, 0.2f, 0, 1, 0.1f, 6, newPar2);
						createParticleEmitter(player.x, player.y+0.25f, 0.6f, 0.2f, 0, 1, 0.1f, 8, newPar2);
						createParticleEmitter(player.x+0.25f, player.y+0.05f, 0.6f, 0.2f, 0, 1, 0.1f, 8, newPar2);
						createParticleEmitter(player.x-0.25f, player.y+0.05f, 0.6f, 0.2f, 0, 1, 0.1f, 8, newPar2);
					}
					
					// Thunder Strike Sound
					audioMgr.playSound(assets.takeShockSound, 0, 0, 0, 0);
					
					// Death by thunder
					if(player.life < 0){
						player.life = 0;
					}	
				}	
				
				thunderHit=true;
			}
			
			if(thunderX < -2){
				thunderEvent = false;
			}
		}
		
		// Action Hero Timer
		if(thunderHitTimer >=0){
			// Counted down only while not negative, so after a hit it settles just below 0 until
			// the next strike.
			thunderHitTimer-= deltaTime;
		}
		
		// Check if player is in safezone
		isAtSafeZone=false;
		// Recomputed every frame, apart from the strike check, so the flag reflects the player's
		// current position.
		for(int tmx=0;tmx<tilemap.width;++tmx){
			for(int tmy=0;tmy<tilemap.height;++tmy){
								
				// Getting the TileID
				int tileID = 0;
				
				
				// Detection Tiles
				tileID = tilemap.layers.get(5).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				if(tileID != 0){
					if(distance(player.x, player.y, tileCoordinateToWorld(tmx), tileCoordinateToWorld(-tmy)) < 0.106667f){
						isAtSafeZone = true;
					}
				}				
			}
		}
		
		
		
		// Check for the end tile
		for(int tmx=0;tmx<tilemap.width;++tmx){
			// The end tile B0 sits on the spawn layer (12). Reaching it within one tile starts the
			// 2-unit end sequence and plays its sound only once.
			for(int tmy=0;tmy<tilemap.height;++tmy){
								
				// Getting the TileID
				int tileID = 0;
				
				
				// Start Layer
				tileID = tilemap.layers.get(12).tiles[tmy][tmx];
				if(tileID < 0){
					tileID = 0;
				}
				
				if(tileID > 1024){
					tileID = 1024;
				}
				
				// Check for end
				if(tileID == TileStandards.B0 && distance(player.x, player.y, tileCoordinateToWorld(tmx), tileCoordinateToWorld(-tmy)) < 0.106667f){
					if(!isEndAction){
						endMapTimer = 2f;
						
						// Play level end sound
						audioMgr.playSound(assets.checkpointSound, 0,0,0,0);
					}
				
					isEndAction=true;
				}

			}
		}
				
				
		// Battery system
		batteryTimer-= deltaTime;
		// Every 5 units the battery loses 1; item 2 makes that a net 0.5, item 5 makes it 1.1, and
		// item 6 makes it 2.5.
		if(batteryTimer<0){
			batteryTimer=BATTERY_USAGE;
			player.batteryLevel-=1f;
			
			// Starlight Trooper
			if(player.currentItem == 2){
				player.batteryLevel+=(0.5f);
			}
			
			// Time Runner waste timer
			if(player.currentItem ==5){
				player.batteryLevel-=(0.1f);
			}
			
			// Thunder Hero
			if(player.currentItem ==6){
				player.batteryLevel -= 1.5f;
			}
		}
		
		// Set max battery level
		if(player.batteryLevel > player.maxBatteryLevel){
			// The cap is applied before the maximum is updated for the current item, so a lowered
			// maximum takes effect on the next frame.
			player.batteryLevel = player.maxBatteryLevel;
		}
		
		if(player.currentItem == 2){
			player.maxBatteryLevel=140f;
		} else {
			player.maxBatteryLevel=100f;
		}
		
		// Death by battery
		if(player.batteryLevel <=0){
			// An empty battery kills the player; the death sound plays only if the player was
			// still alive.
			player.batteryLevel=0;
			
			if(player.life != 0){
				audioMgr.playSound(assets.dieSound,0,0,0,0);
			}
			player.life = 0;
		}
		
		// Item Animation
		starFrame += deltaTime*4f;
		// Shared item frame that cycles 0 to 3 at 4 per unit.
		if(starFrame>=3f){
			starFrame =0;
		}
		
		// Update Particle Emitters
		updateParticleEmitters(deltaTime);
		
		// Particles Update
		updateParticles(deltaTime);
		
		// Level end action
		if(isEndAction){
			// The player's scale follows endMapTimer/2, from 1 down to 0 over 2 units. Because the
			// timer is clamped to exactly 0, isAtEnd and isMapEnded become true.
			endMapTimer -= deltaTime;
			if(endMapTimer < 0){
				endMapTimer = 0;
			}
			
			player.scale = endMapTimer/2f;
			if(player.scale < 0){
				player.scale=0;
			}
			if(player.scale > 1f){
				player.scale = 1f;
			}
			
			if(endMapTimer==0){
				isAtEnd = true;
			}
		}
			
		// Resets the one-frame inputs so that nothing carries over unless the caller sets it again
		// before the next update.
		isControls = true;
		isActionInput = false;
		player.moveRight =false;
		player.moveLeft =false;
		player.jump = false;
		actionDown=false;
	}
	
	// Insert click for Event and Jumps/Triggers
	public void insertActionInput(){
		// The press counts for the next update only, where the jump spots, triggers and doors in
		// reach consume it.
		isActionInput= true;
	}
	
	// Give back which event happened
	public int eventHappened(){
		// Valid until the next update resets it; 0 means no event fired.
		return happenedEvent;
	}
	
	
	// Helper
	
	// Basic physics
	public float tileCoordinateToWorld(int tileCoord) {
		
		// One tile is 32/300 ≈ 0.1067 world units, so tile 3 maps to 0.32; the one-tile reach
		// checks in update use this same size.
		return tileCoord * (32f / 300f);
		
	}
	
	// Fast helper for distance
	private float distance(float x1, float y1, float x2, float y2){
		// Plain Euclidean distance between the two points.
		return (float)Math.sqrt(Math.pow(x2-x1, 2)+Math.pow(y2-y1, 2));
	}
	
	// Fast helper for Body position
	private void setBodyPosition(Body body, float x, float y){
		// Moves the body and keeps its current rotation.
		body.setTransform(x, y, body.getAngle());
	}
	
	public boolean isMapEnded(){
		return isAtEnd;
	}
	
	//	Particle System
	public void createParticleEmitter(float xp, float yp, float liveTimep, float spreadp, float speedp, float scalep, float freqSpeed, int particleCount, DortevoParticle particlep){
		
		// liveTimep is how long the emitter keeps spawning, freqSpeed is the time between bursts,
		// and particleCount is the number of particles per burst. Only texReg, alphaScale and
		// liveTime are copied from the template particle into each spawned particle.
		DortevoParticleEmitter newEmit = new DortevoParticleEmitter();
		newEmit.liveTime = liveTimep;
		newEmit.scale = scalep;
		newEmit.spread = spreadp;
		newEmit.speed = speedp;
		newEmit.x = xp;
		newEmit.y = yp;
		newEmit.particle = particlep;
		newEmit.freq = freqSpeed;
		// Starting freqTimer at freq makes the first update fire a burst at once.
		newEmit.freqTimer = freqSpeed;
		newEmit.delete = false;
		newEmit.count = particleCount;
		
		particleEmitters.add(newEmit);
		
	}
	
	// Update Emitters
	private void updateParticleEmitters(float deltaTime){
		if(!particleEmitters.isEmpty()){
			for(DortevoParticleEmitter iEmit : particleEmitters){

				iEmit.freqTimer=iEmit.freqTimer+deltaTime;
			
				if(iEmit.freqTimer > iEmit.freq){
					iEmit.freqTimer = 0;
				
					// New Particle
					for(int i=0;i<iEmit.count;i++){
					
						DortevoParticle newPar = new DortevoParticle();
						newPar.angle = (float)(Math.random()*360);
						newPar.delete = false;
						newPar.texReg = iEmit.particle.texReg;
						newPar.alphaScale = iEmit.particle.alphaScale;
						newPar.liveTime = iEmit.particle.liveTime;
						// Scale varies by plus or minus half of scalep around 1, and position by
						// plus or minus half of spreadp; a spread of 0.2 scatters particles within
						// 0.1 of the emitter.
						newPar.scale = 1+(float)(Math.random()-0.5f)*iEmit.scale;
						newPar.x = iEmit.x+(float)(Math.random()-0.5f)*iEmit.spread;
						newPar.y = iEmit.y+(float)(Math.random()-0.5f)*iEmit.spread;
					
						particles.add(newPar);
					
						}
					
					}
				
				// Emitters expire on their own lifetime, separate from the particles they spawned.
				iEmit.liveTime -= deltaTime;
				if(iEmit.liveTime < 0){
					iEmit.delete= true;
				}
				
			}
			
			
		}
		
		// Removal runs after the loop, so flagged emitters are not removed while the list is being
		// iterated.
		deleteEmitters();
		
	}
	
	// Delete Emitters
	private void deleteEmitters(){
		// Each call removes the first flagged emitter and then scans again through recursion,
		// ending when no flagged emitter remains. The break stops the iterator that was
		// invalidated by the remove.
		if(!particleEmitters.isEmpty()){
			for(DortevoParticleEmitter iEmit : particleEmitters){
				if(iEmit.delete){
					particleEmitters.remove(iEmit);
					deleteEmitters();
					break;
				}
			}
		}
	}
	
	// Update Particles
	private void updateParticles(float deltaTime){
		if(!particles.isEmpty()){
			for(DortevoParticle iPar : particles){

				iPar.timeLived = iPar.timeLived+deltaTime;
				if(iPar.timeLived > iPar.liveTime){
					iPar.delete = true;
				}
				
				if(iPar.alphaScale){
					// Set Alpha
					iPar.alpha= (1f/(iPar.timeLived/iPar.liveTime))-1f;
					if(iPar.alpha>1f){
						iPar.alpha = 1f;
					}
					if(iPar.alpha<0){
						iPar.alpha = 0;
					}
				} else {
					iPar.alpha = 1f;
				}
				
			}
		}
		
		deleteParticles();
		
	}
	
	// Delete Particles
	private void deleteParticles(){
		// Same removal scheme as deleteEmitters: remove one flagged particle, then scan again
		// until none is left.
		if(!particles.isEmpty()){
			for(DortevoParticle iPar : particles){
				if(iPar.delete){
					particles.remove(iPar);
					deleteParticles();
					break;
				}
			}
		}
	}

}
