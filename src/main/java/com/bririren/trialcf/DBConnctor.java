/*
 * Gives read-only lookups over a SQLite table named phrases through one shared instance. init must
 * open the database before any query runs, because every query calls sqlite directly and a null
 * field throws NullPointerException. Each text lookup cleans the input the same way, hex-encodes
 * it with encode and compares it with the pcn column, which therefore holds hex text. Results come
 * back through decode with the cleaning reversed, and rows whose sign is "1" get " ?" appended.
 */
package com.bririren.trialcf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBConnctor {
	// Tag for Log
	private static final String LOG_TAG = DBConnctor.class.getName();
	/**
	 * Index 0 to 15 gives the matching uppercase hex digit, so encode output and the text decode
	 * expects use uppercase only.
	 */
	private static String hexString="0123456789ABCDEF";
	// Static DBConnctor
	private static DBConnctor me = new DBConnctor();

	// DB Connction
	SQLiteDatabase sqlite = null;

	// Constructor
	private DBConnctor() {
	}

	// Get Instance
	public static DBConnctor getInstance() {
		return me;
	}
	/**
	 * Returns the pass blob of the first row whose pcn equals the encoded text, or null for empty
	 * input or no match.
	 */
	public byte[] GetMP3(String txtStr){
    	byte[] tmp=null;
    	if(!"".equals(txtStr)){
    		// Strips question marks and stores apostrophes as @ and commas as $; for example
    		// "Merci, ok?" becomes "Merci$ ok".
    		txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
    		String ptStr=encode(txtStr);
    		Cursor Cursor=sqlite.query("phrases", new String[]{"pass"},"pcn='"+ptStr+"'", null, null, null, null,null);
    		if(Cursor!=null){        
    			Cursor.moveToFirst();
    			if (!Cursor.isAfterLast()){
    				tmp= Cursor.getBlob(0);    
    			}
    			Cursor.close();
    		}
    	}
		
       	return tmp;
    	
    } 
	/**
	 * Same match as GetMP3 but returns the int sign column, 0 when no row matches; empty input is
	 * not skipped here.
	 */
	public int getSign(String txtStr){
		int tmp=0;
		txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
		String ptStr=encode(txtStr);
		Cursor Cursor=sqlite.query("phrases", new String[]{"sign"},"pcn='"+ptStr+"'", null, null, null, null,null);
		if(Cursor!=null){        
			Cursor.moveToFirst();
			if (!Cursor.isAfterLast()){
				tmp= Cursor.getInt(0);    
			}
			Cursor.close();
		}
		
		return tmp;
	
} 
	 /**
	  * Writes each byte of the default-charset encoding as two hex digits, high nibble first. The
	  * byte is widened to int before masking, so negative bytes stay in range: byte -61 gives (-61
	  * & 0xf0) >> 4 = 12 and -61 & 0x0f = 3, so "C3", while 'a' (0x61) gives "61".
	  */
	 public static String encode(String str) {
         byte[] bytes=str.getBytes();  
         StringBuilder sb = new StringBuilder(bytes.length*2);

         for(int i=0;i<bytes.length;i++) {
                     sb.append(hexString.charAt((bytes[i]&0xf0)>>4));
                     sb.append(hexString.charAt((bytes[i]&0x0f)>>0));
         }
         return sb.toString();
     }
	 /**
	  * Turns each digit pair back into one byte, high digit shifted left four bits, so "6162"
	  * gives "ab"; expects even-length uppercase hex as encode produces.
	  */
	 public static String decode(String bytes) {
         ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length()/2);
         for(int i=0;i<bytes.length();i+=2) {
                     baos.write((hexString.indexOf(bytes.charAt(i))<<4 |hexString.indexOf(bytes.charAt(i+1))));
          } 
            return new String(baos.toByteArray());
     }

	public boolean SearchData(String txtStr){
             boolean isSearch=false;
             if(!"".equals(txtStr)){
            	 txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
            	 String ptStr=encode(txtStr);
            	 Cursor Cursor=sqlite.query("phrases", new String[]{"pcn"},"pcn='"+ptStr+"'", null, null, null, null,null);
            	 if(Cursor!=null){
            		 isSearch=false;
            		 Cursor.moveToFirst();
            		 if (!Cursor.isAfterLast()){
            			 isSearch=true;
            		 }
            		 Cursor.close();
            	 }
             }
		return isSearch;
	} 
	/**
	 * Returns the pen column of the exact match with @ and $ turned back into apostrophes and
	 * commas, plus " ?" when sign is "1"; "" for empty input or no match.
	 */
	public String SearchDataTXT(String txtStr){
		String tmp="";
		if(!"".equals(txtStr)){
		   	 txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
		   	 String ptStr=encode(txtStr);
		   	 Cursor Cursor=sqlite.query("phrases", new String[]{"pen","sign"},"pcn='"+ptStr+"'", null, null, null, null,null);
		   	 if(Cursor!=null){
		   		 Cursor.moveToFirst();
		   		 if (!Cursor.isAfterLast()){
		   			 tmp=decode(Cursor.getString(0)).replace("@", "'").replace("$", ",");
		   			if(Cursor.getString(1).equals("1")){
		   				tmp=tmp+" ?";
		   			}
		   		 }
				 Cursor.close();
		   	 }
		}
	return tmp;
}	
  	

	public boolean SearchLikeDataNB(String txtStr){
         boolean isSearch=false;
         if(!"".equals(txtStr)){
        	 txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
             String ptStr=encode(txtStr);
             // Wrapping the hex text in % counts any pcn that contains it as a match.
             Cursor Cursor=sqlite.query("phrases", new String[]{"pcn"},"pcn like '%"+ptStr+"%'", null, null, null, "pcn",null);
	            	 if(Cursor!=null){
	            		 isSearch=false;
	            		 Cursor.moveToFirst();
	            		 if (!Cursor.isAfterLast()){
	            			 isSearch=true;
	            		 }
	            		 Cursor.close();
	            	 }
         }
	return isSearch;
	}
	/**
	 * Lists every substring match in pcn order, decoded like SearchDataTXT; empty input leaves the
	 * pattern as %% and so lists every row with a non-null pcn.
	 */
	public List<String> SearchLikeData(String txtStr) throws Exception {
		List<String> wordList = new ArrayList<String>();
		txtStr=txtStr.replace("?","").replace("'", "@").replace(",", "$").trim();
         String ptStr=encode(txtStr);
         Cursor Cursor=sqlite.query("phrases", new String[]{"pcn","sign"},"pcn like '%"+ptStr+"%'", null, null, null, "pcn",null);
   	 if(Cursor!=null){
    		 Cursor.moveToFirst();
    		 while (!Cursor.isAfterLast()) {
    			 String tmp=decode(Cursor.getString(0)).replace("@", "'").replace("$", ",");
    			 if(Cursor.getString(1).equals("1")){
    				 wordList.add(tmp+" ?");
      			}else{
      				wordList.add(tmp);
      			}
                Cursor.moveToNext();	              
    		 }
			Cursor.close();
			}
		return wordList;
	}
	 
		// Open DB connection
		public boolean init(String path) {
			// Opens only a readable regular file; when a check fails or opening throws, it returns
			// false and sqlite is left as it was.
			try {
				// Open Database
				File f=new File(path);
					if(f.exists()&& f.isFile()&&f.canRead()){
				    	sqlite = SQLiteDatabase.openDatabase(path, null,
						SQLiteDatabase.OPEN_READONLY);
						return true;
				    	} else {
			    			Log.d(LOG_TAG, "inited failed by file read");
			    			return false;
			    	}
			} catch (Exception e) {
			// Log
			Log.e(LOG_TAG, "Open database exception", e);
			return false;
			}
		}

     /**
      * Because each byte takes exactly two uppercase hex digits, ordering by pcn sorts rows in the
      * byte order of the encoded text.
      */
     public List<String> LoadALL() throws Exception {
    	List<String> wordList = new ArrayList<String>();
         Cursor Cursor=sqlite.query("phrases", new String[]{"pcn","sign"},null, null, null, null, "pcn",null);
         if(Cursor!=null){
        	 Cursor.moveToFirst();
        	 while (!Cursor.isAfterLast()) {
        		 String tmp=decode(Cursor.getString(0)).replace("@", "'").replace("$", ",");
     			if(Cursor.getString(1).equals("1")){
    				wordList.add(tmp+" ?");
      			}else{
      				wordList.add(tmp);
      			}                
                 Cursor.moveToNext();	                 
        	 }		        
        	 Cursor.close();
         }
		return wordList;

}
     public List<String> GetCategory(int type) throws Exception {
     	List<String> wordList = new ArrayList<String>();
     	Cursor Cursor=sqlite.query("phrases", new String[]{"pcn","sign"},"groups="+type, null, null, null, "pcn");
     	if(Cursor!=null){
     		Cursor.moveToFirst();
 			while (!Cursor.isAfterLast()) {
 				String tmp=decode(Cursor.getString(0)).replace("@", "'").replace("$", ",");
     			if(Cursor.getString(1).equals("1")){
    				wordList.add(tmp+" ?");
      			}else{
      				wordList.add(tmp);
      			}
     			Cursor.moveToNext();	                 
     		}		        
 			Cursor.close();
     	}
     	return wordList;

     }
		// Close DB connection
		public void close() {
			// Close Database
			if (sqlite != null)
				sqlite.close();
		}

}
