/*
 * Keeps the death count, the highest map id and item values in the external file
 * "further_klaus.stg". The file holds a plain header line, eleven encoded numbers and a plain end
 * line. The constructor writes a default file if none exists; ReadSTG loads the fields from it and
 * WriteSTG overwrites it with the current fields. resetSave clears only the in-memory values, so
 * WriteSTG must follow for the change to be saved.
 */
package com.dortevo.further.claus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;

public class SaveManager {
	
	private FileHandle mFile;
	
	int deaths=0;
	int maxMapID=1;
	/**
	 * Only indices 0 to 8 are read, written or reset.
	 */
	int[] items = new int[10];
	
	/**
	 * Adds 56 to each character, so "12" (codes 49, 50) becomes codes 105 and 106, "ij".
	 */
	private String Encrypt(String text) {
		
		char[] eArray = text.toCharArray();
		
		for(int i=0; i<eArray.length; i++) {
			eArray[i] = (char) (eArray[i] + 56);
		}
		
		return new String(eArray);
	}
	
	/**
	 * Reverses Encrypt by subtracting 56 from each character.
	 */
	private String Decrypt(String text) {
		
		// Past the end of a truncated file there is no line; the value keeps its default.
		if (text == null) return null;
		
		char[] eArray = text.toCharArray();
		
		for(int i=0; i<eArray.length; i++) {
			eArray[i] = (char) (eArray[i] - 56);
		}
		
		return new String(eArray);
	}
	
	SaveManager () {
		
		for(int i=0; i<9; i++) {
			items[i] = 0;
		}
		
		
		mFile = Gdx.files.external("further_klaus.stg");
		
		if(!mFile.exists())
		{
			// writer(false) truncates the file instead of appending.
			Writer tWriter = Gdx.files.external("further_klaus.stg").writer(false);
			
			try {
				tWriter.write("KLAUS_STG\n");
				// Default order: deaths 0, maxMapID 1, then nine item values of 0.
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("1") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write(Encrypt("0") + "\n");
				tWriter.write("KLAUS_STG_END\n");
				tWriter.close();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	public void ReadSTG() {
		
		if(mFile.exists())
		{
			BufferedReader tReader = mFile.reader(128);
			
			String[] READ_LINES = new String[13];
			
			try {
				
				// The header is skipped without being checked.
				tReader.readLine();
				READ_LINES[0] = Decrypt(tReader.readLine());
				READ_LINES[1] = Decrypt(tReader.readLine());
				READ_LINES[2] = Decrypt(tReader.readLine());
				READ_LINES[3] = Decrypt(tReader.readLine());
				READ_LINES[4] = Decrypt(tReader.readLine());
				READ_LINES[5] = Decrypt(tReader.readLine());
				READ_LINES[6] = Decrypt(tReader.readLine());
				READ_LINES[7] = Decrypt(tReader.readLine());
				READ_LINES[8] = Decrypt(tReader.readLine());
				READ_LINES[9] = Decrypt(tReader.readLine());
				READ_LINES[10] = Decrypt(tReader.readLine());
				tReader.readLine();
				
				tReader.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			// Integer.parseInt throws NumberFormatException on null or malformed text, so parsing
			// stops at the first bad line; earlier fields are already updated and later ones keep
			// their current values.
			try {
				deaths = Integer.parseInt(READ_LINES[0]);
				maxMapID = Integer.parseInt(READ_LINES[1]);
				for(int i=0; i<9; i++)
				{
					items[i] = Integer.parseInt(READ_LINES[i+2]);
				}
			}
			catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void WriteSTG() {
		
		
		// The constructor normally guarantees that the file exists, so this write runs.
		if(mFile.exists())
		{
			Writer tWriter = Gdx.files.external("further_klaus.stg").writer(false);
			
			try {
				tWriter.write("KLAUS_STG\n");
				tWriter.write(Encrypt(""+deaths) + "\n");
				tWriter.write(Encrypt(""+maxMapID) + "\n");
				for(int i=0; i<9; i++)
				{
					tWriter.write(Encrypt(""+items[i]) + "\n");
				}
				
				tWriter.write("KLAUS_STG_END\n");
				tWriter.close();
			}
			catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Resets memory only; the file changes on the next WriteSTG.
	 */
	public void resetSave() {
		
		deaths = 0;
		maxMapID = 1;
		
		for(int i=0; i<9; i++) {
			items[i] = 0;
		}
		
	}
}
