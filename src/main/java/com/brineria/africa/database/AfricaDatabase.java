/*
 * Wraps a SQLite database with two tables: one of African countries, filled from the bundled
 * africa.xml asset when the database file is first created, and one of game scores. Callers build
 * it with a Context, call open() before any query or write, and call close() when finished; every
 * query and write goes through the handle that open() sets. The nested helper owns table creation
 * and seeding, parsing the XML into AfricaObj instances and inserting one row per country. Queries
 * return Cursors that the caller must close: random answer rows, random wrong answers, one country
 * by id, and top scores.
 */
package com.brineria.africa.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.brineria.africa.obj.AfricaObj;
import com.brineria.africa.util.Trace;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AfricaDatabase {
	private static final String TAG = "AfricaDatabase.java";

    public static final String AFRICA_TABLE = "africa";
    public static final String SCORE_TABLE = "score";
	
	//Africa Table
    public static final String AFRICA_KEY_ID = "_id";
	public static final String AFRICA_KEY_NAME = "name";
	public static final String AFRICA_KEY_FILENAME = "filename";
    public static final String AFRICA_KEY_CAPITAL = "capital";
    public static final String AFRICA_KEY_URL = "url";

    /**
     * These indexes follow the column order in the create statement, so they hold only for queries
     * that pass null columns and therefore get every column in table order.
     */
    public static final int AFRICA_KEY_ID_COLUMN = 0;
    public static final int AFRICA_KEY_NAME_COLUMN = 1;
    public static final int AFRICA_KEY_FILENAME_COLUMN = 2;
    public static final int AFRICA_KEY_CAPITAL_COLUMN = 3;
    public static final int AFRICA_KEY_URL_COLUMN = 4;

    //Score Table
	public static final String SCORE_KEY_ID = "_id";
    public static final String SCORE_KEY_GAME = "game";
    public static final String SCORE_KEY_CATEGORY = "category";
    public static final String SCORE_KEY_SCORE = "score";
    public static final String SCORE_KEY_POINTS = "points";
    public static final String SCORE_KEY_NAME = "name";

    /**
     * Same rule as the country indexes: they match the score create statement's order and assume a
     * query over all columns.
     */
    public static final int SCORE_KEY_ID_COLUMN = 0;
    public static final int SCORE_KEY_GAME_COLUMN = 1;
    public static final int SCORE_KEY_CATEGORY_COLUMN = 2;
    public static final int SCORE_KEY_SCORE_COLUMN = 3;
    public static final int SCORE_KEY_POINTS_COLUMN = 4;
    public static final int SCORE_KEY_NAME_COLUMN = 5;


    public static final Uri CONTENT_URI = Uri.parse("content://com.brineria.africa.database.AfricaDb");

    private static final String DATABASE_NAME = "AfricaDb.db";
    /**
     * Raising this makes the helper run onUpgrade, which drops both tables, saved scores included,
     * and seeds the country table again.
     */
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mAfricaDb;
    private final Context mContext;

    /**
     * Builds the helper and asks for a writable handle; if that throws, it retries with a
     * read-only request so reads can still go ahead. Returns this so construction and opening can
     * be chained.
     */
    public AfricaDatabase open() throws SQLiteException {
    	mDatabaseHelper = new DatabaseHelper(mContext);

    	try {
    		mAfricaDb = mDatabaseHelper.getWritableDatabase();
    	} catch (SQLiteException ex) {
    		mAfricaDb = mDatabaseHelper.getReadableDatabase();
    	}

        return this;
    }

    public AfricaDatabase(Context ctx){
    	this.mContext = ctx;
    }
    
    /**
     * Closing the helper closes the handle it gave out; calling this before open() does nothing
     * because of the null check.
     */
    public void close(){
    	if(mDatabaseHelper != null) {
    		mDatabaseHelper.close();
    	}
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
    	/**
    	 * Kept so the seeding step can reach the app's assets.
    	 */
    	private Context context;
    	
        public DatabaseHelper(Context context) {
        	super(context, DATABASE_NAME, null, DATABASE_VERSION);
        	this.context = context;
        }

        public DatabaseHelper(Context context, String name,
        		SQLiteDatabase.CursorFactory factory, int version) {
        	super(context, name, factory, version);
        	this.context = context;
        }

        private static final String DATABASE_AFRICA_TABLE_CREATE =
                "create table " + AFRICA_TABLE + " (" + AFRICA_KEY_ID + " integer primary key autoincrement, "		
                + AFRICA_KEY_NAME + " TEXT, "	
                + AFRICA_KEY_FILENAME + " TEXT, " 
                + AFRICA_KEY_CAPITAL + " TEXT, "
                + AFRICA_KEY_URL + " TEXT"
                + ");";	   
               
        private static final String DATABASE_SCORE_TABLE_CREATE =
                "create table " + SCORE_TABLE + " (" + SCORE_KEY_ID + " integer primary key autoincrement, "		
                + SCORE_KEY_GAME + " TEXT, "	
                + SCORE_KEY_CATEGORY + " TEXT, " 
                + SCORE_KEY_SCORE + " integer, " 
                + SCORE_KEY_POINTS + " integer, "
                + SCORE_KEY_NAME + " TEXT"
                + ");";	   
        
        /**
         * SQLiteOpenHelper calls this when the database file does not exist yet; both tables are
         * created and then the country table is seeded, leaving the score table empty.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	Trace.d(TAG, "Start Creating Tables");
        	db.execSQL(DATABASE_AFRICA_TABLE_CREATE);
        	db.execSQL(DATABASE_SCORE_TABLE_CREATE);
        	Trace.d(TAG, "End Creating Tables");

            Trace.d(TAG, "Start Populating Africa");
        	populateAfrica(db);
        	Trace.d(TAG, "End Populating Africa");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrade databse from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + AFRICA_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE);
            onCreate(db);
        }
        
        /**
         * Initial Population of Africa Table
         */
        private void populateAfrica(SQLiteDatabase db){
        	// Builds one INSERT per parsed country, wrapping each value in double quotes; the id
        	// column is left out so autoincrement assigns ids in XML order. A field left null by
        	// parsing is concatenated as the text null.
        	ArrayList<AfricaObj> africaArrayList = buildAfricaArrayList();
        	
            for(int i = 0; i < africaArrayList.size(); i++){
        		String insertStmt = "INSERT INTO " + AFRICA_TABLE + " ("
        		+ AFRICA_KEY_NAME + ", "
        		+ AFRICA_KEY_FILENAME + ", "
        		+ AFRICA_KEY_CAPITAL + ", "
        		+ AFRICA_KEY_URL + ""
         		+ ") VALUES (\""
        		+ africaArrayList.get(i).getName() + "\", \""
        		+ africaArrayList.get(i).getFilename() + "\", \""
        		+ africaArrayList.get(i).getCapital() + "\", \""
        		+ africaArrayList.get(i).getUrl() + "\""
        		+ ");";
                db.execSQL(insertStmt);
        	}          	
        }
         
         /**
          * building arraylist based on the africa.xml asset
          * xml is parsed using the DocumentBuilderFactory
          * DocumentBuilder builds the document which can be used to dig down to the africas
          * cycles through rows checking the element names to build the AfricaObj
          * @return ArrayList of AfricaObj
          */
         private ArrayList<AfricaObj> buildAfricaArrayList() {
         	ArrayList<AfricaObj> africaList = new ArrayList<AfricaObj>();
             
         	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
             AssetManager am  = context.getAssets();
             // try-with-resources closes the asset stream whether parsing succeeds or throws.
             try (InputStream is = am.open("africa.xml")) {
                 DocumentBuilder db = dbf.newDocumentBuilder();
                 
                 Document dom = db.parse(is);
                 Element entitySet = dom.getDocumentElement();

                 // Every africa element under the root becomes one list entry, in document order.
                 NodeList entries = entitySet.getElementsByTagName("africa");
                 for (int i = 0; i < entries.getLength(); i++) {
                     // Reset for each entry so a missing child element leaves that field null
                     // instead of carrying over the previous country's value.
                     String africaName = null;
                     String africaFilename = null;
                     String capital = null;
                     String url = null;
                     Node m = entries.item(i);
                     NodeList properties = m.getChildNodes();
                     for (int j = 0; j < properties.getLength(); j++) {
                         Node property = properties.item(j);
                         // Whitespace text nodes between elements are named #text and match no
                         // branch; names are compared without regard to case, and if a child
                         // repeats, the last one wins.
                         String name = property.getNodeName();
                                                  
                         if (name.equalsIgnoreCase("country")) {
                         	// The value is the element's first child node, its text.
                         	africaName = property.getFirstChild().getNodeValue();
                         } else if (name.equalsIgnoreCase("filename")) {
                             africaFilename = property.getFirstChild().getNodeValue();
                         } else if (name.equalsIgnoreCase("capital")) {
                             capital = property.getFirstChild().getNodeValue();
                         } else if (name.equalsIgnoreCase("url")) {
                             url = property.getFirstChild().getNodeValue();
                         } 
                     }
                     africaList.add(new AfricaObj(africaName, africaFilename, capital, url));
                 }
                 return africaList;
             } catch (Exception ex) {
                 // Any parse or read failure ends the loop; the stack trace is printed and the
                 // entries added before the failure are returned, possibly none.
                 ex.printStackTrace();
             }
             return africaList;
         }
    }

    /**
     * Passes 'X', the code that means no category filter.
     */
    public Cursor getAnswerSet(int numRows) {
    	return getAnswerSet(numRows, 'X');
    }

    /**
     * Returns numRows country rows in random order through ORDER BY Random(); numRows 4 gives
     * LIMIT 4, while zero or less leaves the limit null so every row comes back.
     */
    public Cursor getAnswerSet(int numRows, char categoryCd) {
    	String selection = null;
    	// the category filter is fixed to 'X', so no selection is applied
    	char category = 'X';
    	
    	if(category != 'X') {
    		selection = AFRICA_KEY_CAPITAL + " like '%" + category + "%'";
    	}
    		
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String rand = "Random()";
    	String limit = null;

    	if(numRows > 0) {
    		limit = "" + numRows;
    	}
    	
    	return this.mAfricaDb.query(AFRICA_TABLE, null, selection, selectionArgs, groupBy, having, rand, limit);
    }

    public Cursor getThreeWrongAnswers(AfricaObj questionAfrica) {
    	return getThreeWrongAnswers(questionAfrica, 'X');
    }

    /**
     * Excludes the question's row by id and takes up to three others in random order, so the three
     * differ from the correct answer and from each other; a table of fewer than four rows yields
     * fewer than three.
     */
    public Cursor getThreeWrongAnswers(AfricaObj questionAfrica, char categoryCd) {
    	String selection = AFRICA_KEY_ID + " <> " + questionAfrica.getId();
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String rand = "Random()";
    	String limit = "3";
    	
    	Trace.d(TAG, "getThreeWrongAnswers: " + selection);

    	return this.mAfricaDb.query(AFRICA_TABLE, null, selection, selectionArgs, groupBy, having, rand, limit);
    }
    
    /**
     * Matches on the primary key, so the cursor holds one row, or none when the id is absent.
     */
    public Cursor getAfrica(int africaId) {
    	String[] columns = null;
    	String selection = AFRICA_KEY_ID + " = " + africaId;
    	String[] selectionArgs = null;
    	String groupBy = null;
    	String having = null;
    	String orderBy = null;
    	String limit = null;

    	return this.mAfricaDb.query(AFRICA_TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
        
    /**
     * For game 2 and category 'A' the filter is game = 2 AND category like 'A'; with no wildcard,
     * like acts as an equality test that SQLite applies without regard to ASCII case. Rows come
     * back highest points first, five at most.
     */
    public Cursor getTop5Scores(int gameType, char category){
        String columns[] = null;
    	String selection = SCORE_KEY_GAME + " = " + gameType + " AND " + SCORE_KEY_CATEGORY + " like '" + category + "'";
    	String[] selectionArgs = null;
    	String groupBy = null;    	
    	String having = null;
    	String orderBy = SCORE_KEY_POINTS + " DESC";
    	String limit = "5";
        
    	return this.mAfricaDb.query(SCORE_TABLE, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
    
    /**
     * Stores the category as a one-character string, the form the score queries compare against;
     * returns the new row id, or -1 when SQLite reports an insert error.
     */
    public long insertScore(int gameCd, char categoryCode, String name, int points, int score){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(SCORE_KEY_GAME, gameCd);
    	initialValues.put(SCORE_KEY_CATEGORY, "" + categoryCode);
    	initialValues.put(SCORE_KEY_NAME, name);
    	initialValues.put(SCORE_KEY_POINTS, points);
    	initialValues.put(SCORE_KEY_SCORE, score);
    	
    	return this.mAfricaDb.insert(SCORE_TABLE, null, initialValues);
    }
    
    /**
     * The category is bound as an argument while the game code is placed in the clause; returns
     * true only when at least one row was removed.
     */
    public boolean deleteHighScores(int gameCd, char categoryCode){
    	String whereClause = SCORE_KEY_GAME + "=" + gameCd + " AND " + SCORE_KEY_CATEGORY + "=?";    	
    	return this.mAfricaDb.delete(SCORE_TABLE, whereClause, new String[] { "" + categoryCode }) > 0;
    }
    
    /**
     * A null where clause deletes every score row; false means the table was already empty.
     */
    public boolean deleteAllScores(){
    	return this.mAfricaDb.delete(SCORE_TABLE, null, null) > 0;    	
    }
}
