/*
 * Stores chat messages for a user in a SQLCipher database named "message_cipher" at schema version
 * 5. Subclasses supply the table layout and the save, query and delete logic, and set tableName,
 * which the row count and read-flag update use directly. Saves, loads and deletes are wrapped in
 * tasks and queued on one TaskThread. Each task runs its storage call while holding the shared
 * lock, then reports to its listener after releasing the lock. release() quits the thread and
 * closes the helper, but a later queue call starts a fresh thread through getTaskThread.
 */
package com.galmeto.kkcommon.main.message;

import android.content.ContentValues;
import android.content.Context;

import com.galmeto.kkbasedb.BaseSQLiteOpenHelper;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.AbstractMsg;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public abstract class MessageDatabase extends BaseSQLiteOpenHelper {

    private static final String logTag = "MessageDatabase";

    protected String tableName;

	private Context context;

    protected TaskThread taskThread = new TaskThread();
    /**
     * Recreates the worker when release() has set taskThread to null, so queueing after release
     * starts a new thread instead of throwing NullPointerException.
     */
    private TaskThread getTaskThread() {
    	if (taskThread == null) {
    		taskThread = new TaskThread();
    	}
    	return taskThread;
    }
    
    /**
     * Shared by every task so that abstract storage calls never overlap; getMessageCount runs its
     * query without taking it.
     */
    protected final Object lock;
    
	public MessageDatabase(Context context) {
		// Raising the version number here makes the base helper call onUpgrade with the stored
		// version as oldVersion.
		super(context, "message_cipher", null, 5);
		this.context = context;
		lock = new Object();
	}

	/**
	 * 获取数据库列的数据
	 */
	protected String getStringColumn(Cursor cursor, String column) {
		// A missing column yields null here, while the int and long helpers below yield -1, which
		// a caller cannot tell apart from a stored -1.
		int columnIndex = cursor.getColumnIndex(column);
		return (columnIndex < 0) ? null : cursor.getString(columnIndex);
	}
	

	protected int getIntColumn(Cursor cursor, String column) {
		int columnIndex = cursor.getColumnIndex(column);
		return (columnIndex < 0) ? -1 : cursor.getInt(columnIndex);
	}
	
	protected long getLongColumn(Cursor cursor, String column) {
		int columnIndex = cursor.getColumnIndex(column);
		return (columnIndex < 0) ? -1 : cursor.getLong(columnIndex);
	}

    /**
     * The thread is quit before close() so that no queued task is started after this point.
     */
    public void release() {
        if (taskThread != null) {
            taskThread.quit();
            taskThread = null;
        }

        context = null;
        close();
    }

    public void updateMessage(MessageUpdateListener listener, AbstractMsg msg) {
        Log.logVerbose(logTag, "syncUpdateMessage:" + msg);
        getTaskThread().addTask(new MessageUpdateTask(msg, listener));
    }

    public void updateMessages(MessageUpdateListener listener, ArrayList<AbstractMsg> msgs) {
        Log.logVerbose(logTag, "syncUpdateMessage:" + msgs);
        
        getTaskThread().addTask(new MessageUpdateTask(msgs, listener));
    }


    class MessageUpdateTask extends TaskThread.AbstractTask {
        private final ArrayList<AbstractMsg> msgs;
        private final MessageUpdateListener listener;

        
        public MessageUpdateTask(ArrayList<AbstractMsg> msg, MessageUpdateListener listener) {
            // Copies the caller's list, so changes the caller makes after queueing do not reach
            // the save; execute later clears only this copy.
            this.msgs = new ArrayList<AbstractMsg>(msg);
            this.listener = listener;
        }
        
        public MessageUpdateTask(AbstractMsg msg, MessageUpdateListener listener) {
            this.msgs = new ArrayList<AbstractMsg>();
            this.msgs.add(msg);
           
            this.listener = listener;
        }

        @Override
        public void execute() {
            boolean result;
            // The boolean from saveMessages is captured inside the lock, but the listener is
            // called outside it so a slow callback does not block other tasks.
            synchronized (lock) {
                result = saveMessages(msgs);
            }

            if (listener != null) {
                // The listener gets the task's own list, which is cleared as soon as the callback
                // returns, so a listener that keeps the messages must copy them.
                listener.onUpdateResult(result, msgs);
            }
           
            msgs.clear();
        }
    }    
    
    public interface MessageUpdateListener {
        void onUpdateResult(boolean result, ArrayList<AbstractMsg> list);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	Log.logVerbose(logTag, "onCreate " + db);
    	createTables(db);
    }
    
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.logDebug(logTag, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");

		// each step falls through to the next until the target version is reached
		int version = oldVersion;
		switch (oldVersion) {
        case 1:
        
        	// Each ALTER runs in its own transaction; if it throws, setTransactionSuccessful is
        	// skipped and endTransaction rolls back only that step, while version still advances.
        	db.beginTransaction();
        	try {
				db.execSQL("ALTER TABLE msg_secretary ADD COLUMN sex INTEGER");
				db.setTransactionSuccessful();
			} catch (Throwable e) {
				Log.logError(logTag, e.getMessage());
				e.printStackTrace();
			}
        	finally {
        		db.endTransaction();
        	}
			
			if ((++version) == newVersion){
				break;
			}
			
        case 2:
        
        	db.beginTransaction();
        	try {
				db.execSQL("ALTER TABLE msg_dynamic ADD COLUMN target INTEGER(64)");
				db.setTransactionSuccessful();
			} catch (Throwable e) {
				Log.logError(logTag, e.getMessage());
				e.printStackTrace();
			}
        	finally {
        		db.endTransaction();
        	}
			if ((++version) == newVersion){
				break;
			}
        	
        case 3:
        	db.beginTransaction();
        	try {
				db.execSQL("ALTER TABLE message_sheet ADD COLUMN group_id INTEGER(64)");
				db.setTransactionSuccessful();
			} catch (Throwable e) {
				Log.logError(logTag, e.getMessage());
				e.printStackTrace();
			}
        	finally {
        		db.endTransaction();
        	}
        	
			if ((++version) == newVersion){
				break;
			}
        	
        case 4:
        	// Example: upgrading from 1 to 5 adds sex (version 2), target (3) and group_id (4),
        	// then reaches 5 here and breaks without calling migrate. migrate runs from here only
        	// when newVersion is above 5.
        	if ((++version) == newVersion)
				break;
			migrate(db, oldVersion, newVersion);
			break;
		case 5:
			// An upgrade that starts at version 5 goes straight to the subclass migration hook.
			migrate(db, oldVersion, newVersion);
			break;
		}
        
        Log.logVerbose(logTag, "onUpgrade ok");
	}
	
    /**
     * Empty by default; subclasses override it to carry out upgrades beyond the ALTER steps above.
     */
    protected void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
    	
    }
    
  

    protected abstract void createTables(SQLiteDatabase db);
    
    protected abstract boolean deleteAllMessages(long userId);
	
    protected abstract boolean deleteMessage(long id, long userId);
    
    protected abstract ArrayList<AbstractMsg> queryMessages(long userId, long time, int count);
    
    protected abstract boolean saveMessages(ArrayList<AbstractMsg> msgs);

    public int getMessageCount(long userId) {
		// A null database means no count can be made, so 0 is returned and no cursor is opened.
		SQLiteDatabase database = getReadDatabase();
		if (database == null) {
			Log.logError(logTag, "load local message but getReadableDatabase null");
			return 0;
		}
		
		// COUNT(*) always returns exactly one row, so moveToFirst followed by getInt(0) reads the
		// count even when the user has no messages.
		android.database.Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + tableName + " WHERE account_userid = " + userId, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		
		closeDatabase(database);

		return count;
    }

    
    public MessageLoadTask loadMessageAsync(MessageGetListener listener, long userId, long time, int count) {
    	Log.logVerbose(logTag, "asyncLoadMessage :" + userId);
    	
    	// Without a listener the result could not be delivered, so nothing is queued and the
    	// caller gets null instead of a task.
    	if(listener == null)
    		return null;
    	
    	// The returned task is the caller's handle; execute checks cancelled2 before and after the
    	// query, so a set flag skips the query or just the callback.
    	MessageLoadTask loadTask = new MessageLoadTask(listener, userId, time, count);

    	getTaskThread().addTask(loadTask);
    	return loadTask;
    }
    
    public interface MessageGetListener {
        void onMessagesLoaded(ArrayList<AbstractMsg> msgs);
    }
    
    public class MessageLoadTask extends TaskThread.AbstractTask {
    	
    	private long userId;
    	private int count;
    	private long time;
    	
    	private boolean cancelled2;
    	private MessageGetListener listener;
  
    	public MessageLoadTask(MessageGetListener listener, long userId, long time, int count) {
    		this.userId = userId;
    		this.count = count;
    		this.time = time;
    		this.listener = listener;
    	}
 
    	public void execute() {
    		if (cancelled2) return;

    		 Log.logHttpReturn("hsw", "get msg info time = "+time);
   
    		ArrayList<AbstractMsg> msgs;
    		
			synchronized (lock) {
				// queryMessages receives time and count unchanged; how they bound the page is left
				// to the subclass.
				msgs = queryMessages(userId, time, count);
			}

			if (cancelled2)
				return;

			if (listener != null) {
				listener.onMessagesLoaded(msgs);
			}   		
		}
    }
 
    
   
    
    public interface MessageDeleteListener {
        void onDeleteResult(boolean result);
    }
    
    class MessageDeleteAllTask extends TaskThread.AbstractTask {
    	private long userId;
    	private MessageDeleteListener listener;

    	/**
    	 * The deletion runs under the shared lock so it cannot interleave with a queued save or
    	 * load; the listener is told the result after the lock is released.
    	 */
    	public void execute() {
    		boolean result;
    		synchronized (lock) {
    			result = deleteAllMessages(userId);
    		}

    		if (listener != null) {
    			listener.onDeleteResult(result);
    		}    		
    	}
    }

    class MessageDeleteByMsgIdTask extends TaskThread.AbstractTask {
    	private long msgId;
    	private long userId;
    	private MessageDeleteListener listener;

    	public void execute() {
    		boolean result;
    		synchronized (lock) {
    			// Passes both the message id and the user id, so the subclass can restrict the
    			// delete to that user's rows.
    			result = deleteMessage(msgId, userId);
    		}        

    		if (listener != null) {
    			listener.onDeleteResult(result);
    		}
    	}
    }

    /**
     * Marks every unread row (read_flag 0) belonging to the user id from CommonSetting as read, in
     * a single transaction.
     */
    class MessageRefreshReadFlagTask extends TaskThread.AbstractTask {
        @Override
        public void execute() {
            final SQLiteDatabase database;
            synchronized (lock) {
                database = getWriteDatabase();
                if (database != null) {
                    database.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("read_flag", 1);
                        database.update(
                                tableName,
                                values,
                                "account_userid=? and read_flag=?",
                                new String[]{String.valueOf(CommonSetting.getInstance().getUserId()), String.valueOf(0)});
                        database.setTransactionSuccessful();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    } finally {
                        database.endTransaction();
                    }
                    // Runs after endTransaction and while the lock is still held, so no other task
                    // can open the database until it is closed.
                    closeDatabase(database);
                } else {
                    return;
                }
            }
        }
    }


}
