/*
 * Keeps posts that are still being published, with their media files, in two SQLCipher tables so
 * the upload can be tracked and resumed. insertNews writes a dynamic row with status 0 and
 * dynamic_pic rows linked to it through did. updateFileUrl marks a file uploaded (status 4),
 * updateNewsId records the server id with status 3, and updateNewsStatus sets any status.
 * getUnfinishedNews and getFilesByNewsId read these rows back, and deleteNews removes a post
 * together with its files. Most public methods are synchronized on the instance and open and close
 * the database within the call.
 */
package com.galmeto.meshow.discovery;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkbasedb.BaseSQLiteOpenHelper;
import com.galmeto.kkcommon.db.ContentValuesBuilder;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class DynamicPublishDatabase extends BaseSQLiteOpenHelper {
    private static final String logTag = "DynamicPublishDatabase";
    public DynamicPublishDatabase(Context context) {
        // The database file is dynamic_publish_cipher at schema version 1; onUpgrade is empty, so
        // raising this number alters no table.
        super(context, "dynamic_publish_cipher", null, 1);
    }

    @Override
    public synchronized void onCreate(SQLiteDatabase db) {
        // Both tables and both indexes are created in one transaction: a SQLException is only
        // logged, and endTransaction without setTransactionSuccessful rolls everything back,
        // leaving no tables.
        try {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb1 = new StringBuilder();
            // 开始事务
            db.beginTransaction();
            sb.append(" create table ");
            sb.append("dynamic");
            {
                // id INTEGER PRIMARY KEY makes id an alias of the SQLite rowid, so the value
                // db.insert returns in insertNews is this id.
                sb.append("(");
                // 动态 id
                sb.append(" id INTEGER PRIMARY KEY,");

                // The remaining columns have no declared type, so SQLite keeps what each put
                // supplies; insertNews passes numbers as strings and the getInt/getLong reads
                // convert them back.
                sb.append("userid");
                sb.append(",");

                sb.append("newsid");
                sb.append(",");

                // 正文
                sb.append("content");
                sb.append(",");

                sb.append("topic");
                sb.append(",");

                sb.append("newstype");
                sb.append(",");

                sb.append("mediaddur");
                sb.append(",");

                sb.append("mediaurl");
                sb.append(",");

                sb.append("mediatype");
                sb.append(",");

                sb.append("md5");
                sb.append(",");

                sb.append("time");
                sb.append(",");

                sb.append("status");
                sb.append(");");
            }
            db.execSQL(sb.toString());

            sb1.append(" create table ");
            sb1.append("dynamic_pic");
            {
                sb1.append("(");
                sb1.append(" id INTEGER PRIMARY KEY,");

                sb1.append("path");
                sb1.append(",");

                sb1.append("url");
                sb1.append(",");

                sb1.append("status");
                sb1.append(",");

                // 所属动态 id
                sb1.append("did");
                sb1.append(");");
            }
            Log.logHttpReturn(logTag, "sql =" + sb.toString());
            Log.logHttpReturn(logTag, "sql =" + sb1.toString());
            db.execSQL(sb1.toString());
            // These indexes cover the filters used below: dynamic by userid with newsid or status,
            // and dynamic_pic by did with status.
            db.execSQL("create index if not exists idx_dynamic on dynamic(userid,newsid,status)");
            db.execSQL("create index if not exists idx_dynamic_pic on dynamic_pic(did,status)");

            // 提交事务
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.logHttpReturn(logTag, "sql = error =" + e.toString());
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Selects dynamic rows matching the caller's clause ANDed with userid=?, newest id first, and
     * maps each into a UserNewsWithId; returns null only when openDatabase gives null.
     */
    private List<UserNewsWithId> queryNews(Long userId, String whereCause, String... whereArgs) {
        System.currentTimeMillis();
        final SQLiteDatabase db = openDatabase();
        if(db == null)
            return null;
        List<UserNewsWithId> result = new ArrayList<UserNewsWithId>();
        // One extra slot is added at the end for userId, which binds the trailing userid=?; e.g.
        // getUnfinishedNews passes "0","3","5" and the array becomes {"0","3","5",userId}. With
        // null whereArgs only that slot exists.
        String[] tmpWhereArgs  = new String[whereArgs == null ? 1 : whereArgs.length + 1];
        if(tmpWhereArgs.length > 1)
            System.arraycopy(whereArgs, 0, tmpWhereArgs, 0, tmpWhereArgs.length - 1);
        // 用户id
        tmpWhereArgs[tmpWhereArgs.length - 1] = String.valueOf(userId);
        final Cursor cursor = db.rawQuery(
                " select * from dynamic where " + whereCause + " and userid =?  order by id desc",
                tmpWhereArgs);
        UserNewsWithId news;
        for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
            news = new UserNewsWithId();
            UserNews userNews = new UserNews();
            // Fields are read back from the columns insertNews wrote them to: mediatype to
            // newsType, newstype to likeCount, and newsId takes the userId argument, matching
            // insertNews storing newsId in userid.
            userNews.newsType = readInt(cursor, "mediatype");
            userNews.newsId = userId;
            userNews.brief = readString(cursor, "topic");
            userNews.content = readString(cursor, "content");
            userNews.likeCount = readInt(cursor, "newstype");
            // createTime comes from the newsid column, which stays empty until updateNewsId stores
            // the server id.
            userNews.createTime = readLong(cursor, "newsid");
            NewsMediaSource mediaSource = new NewsMediaSource();
            mediaSource.url = readString(cursor, "mediaurl");
            mediaSource.duration = readInt(cursor, "mediaddur");
            userNews.mediaSource = mediaSource;
            // md5 is appended to the new object's textBuffer, the reverse of insertNews storing
            // textBuffer.toString().
            userNews.textBuffer.append(readString(cursor, "md5"));
            news.news = userNews;
            news.id = readLong(cursor, "id");
            news.state = readInt(cursor, "status");
            news.timestamp = readLong(cursor, "time");

            result.add(news);
        }
        cursor.close();
        closeDatabase(db);
        return result;
    }

    /**
     * 查找未完成的动态
     */
    public synchronized List<UserNewsWithId> getUnfinishedNews(Long userId) {
        // Matches status 0 (set by insertNews), 3 (set by updateNewsId) and 5, within the rows of
        // this user.
        List<UserNewsWithId> result = queryNews(userId, "(status=? or status =?  or status =?) "  ,
                String.valueOf(0), String.valueOf(3), String.valueOf(5));
        return result;
    }

    private List<DynamicFile> queryDynamicFiles(String whereCause, String... whereArgs) {
        final SQLiteDatabase db = openDatabase();
        if(db == null)
            return null;
        List<DynamicFile> result = new ArrayList<>();
        // 1=1 lets the optional clause be appended with a plain and; an empty whereCause returns
        // every dynamic_pic row.
        String sql = "select * from dynamic_pic where 1=1 "
                + (TextUtils.isEmpty(whereCause) ? "" : " and " + whereCause)
                ;

        final Cursor cursor = db.rawQuery(sql, whereArgs);
        DynamicFile news;
        for (boolean next = cursor.moveToFirst(); next; next = cursor.moveToNext()) {
            news = new DynamicFile();
            news.path = readString(cursor, "path");
            news.url = readString(cursor, "url");
            news.id = readLong(cursor, "id");
            news.did = readLong(cursor, "did");
            // uploaded is true only for status 4, the value updateFileUrl writes; rows from
            // insertNews start at 0.
            news.uploaded = readInt(cursor, "status") == 4;
            result.add(news);
        }
        cursor.close();
        closeDatabase(db);
        return result;
    }

    /**
     * 根据动态id获取文件列表
     */
    public synchronized List<DynamicFile> getFilesByNewsId(Long id) {
        List<DynamicFile> result = queryDynamicFiles(
                "did=?",
                String.valueOf(id));
        return result;
    }

    /**
     * 删除某条未完成的
     */
    public boolean deleteNews(Long id) {
        final SQLiteDatabase db = openDatabase();
        if (db == null)
            return false;
        // Deletes the post and every dynamic_pic row whose did points at it in one transaction, so
        // neither is removed without the other.
        try {
            db.beginTransaction();
            db.delete("dynamic",
                    "id=?", new String[]{String.valueOf(id)});
            db.delete("dynamic_pic",
                    "did=?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Returning here still runs finally, which ends the transaction without success,
            // rolling back both deletes, and closes the database.
            return false;
        } finally {
            db.endTransaction();
            closeDatabase(db);
        }
        return true;
    }

    /**
     * 根据newsid删除
     */
    public boolean deleteNewsByNewsId(Long uid, Long newsId) {
        try {
            // Finds the local row by server newsid and deletes the first match, the highest id
            // since queryNews sorts descending; an empty list makes get(0) throw, which the catch
            // turns into false. deleteNews's result is not checked, so true means only that
            // nothing threw.
            List<UserNewsWithId> list = queryNews(uid,
                    "newsid=?",
                    String.valueOf(newsId)
            );
            if (list != null) {
                deleteNews(list.get(0).id);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 插入动态
     */
    public synchronized Long insertNews(UserNewsWithId news, List<DynamicFile> dynamicFiles) {
        // Returns the new dynamic row id, or -1 if no writable database is available or a
        // SQLException rolls the transaction back.
        final SQLiteDatabase db = openWritableDatabase();
        if (db == null)
            return -1l;
        Long result = -1l;
        // 开始事务
        db.beginTransaction();
        try {

            ContentValuesBuilder builder = new ContentValuesBuilder();
            builder.put("content",news.news.content);
            builder.put("topic",news.news.brief);
            builder.put("mediatype",String.valueOf(news.news.newsType));
            builder.put("newstype",String.valueOf(news.news.likeCount));
            // userid is filled from news.news.newsId, which queryNews later fills from its userId
            // argument; numbers are stored in string form.
            builder.put("userid",String.valueOf(news.news.newsId));
            builder.put("time",String.valueOf(news.timestamp));
            builder.put("md5",news.news.textBuffer.toString());
            builder.put("status",String.valueOf(0));

            // Type 1 is the multi-image case: only other types store mediaurl, and the same test
            // below picks one dynamic_pic row per file versus a single row for the media source.
            if (news.news.newsType != 1) {
                builder.put("mediaurl",news.news.mediaSource.url);
            }
            // The returned rowid becomes the did of every file row inserted next, tying them to
            // this post.
            result = db.insert("dynamic","id",builder.build());

            if (news.news.newsType == 1) {
                Log.logHttpReturn("hsw", "insert dynamic id=" + result + " width " + dynamicFiles.size() + " file");
                //多图
                for (int i = 0; i < dynamicFiles.size(); i++) {
                    ContentValuesBuilder builderPic = new ContentValuesBuilder();
                    builderPic.put("path",dynamicFiles.get(i).path);
                    builderPic.put("status",String.valueOf(0));
                    builderPic.put("did",String.valueOf(result));
                    Long tag_id = db.insert("dynamic_pic",null,builderPic.build());
                    // Each file's id is written back into the caller's list so later updateFileUrl
                    // calls can address that row; the list is only read for type 1.
                    dynamicFiles.get(i).id = tag_id;
                }
            } else {
                //视频
                Log.logHttpReturn("hsw", "insert dynamic id=" + result + " width 1 file");
                // Otherwise one dynamic_pic row is made for the video's local file (mediaSource.name,
                // which the publish page and a retry read back from its path). Its id is kept in
                // mediaSource.timestamp so updateFileUrl can target it later.
                ContentValuesBuilder builderPic = new ContentValuesBuilder();
                builderPic.put("path",news.news.mediaSource.name);
                builderPic.put("status",String.valueOf(0));
                builderPic.put("did",String.valueOf(result));
                Long tag_id = db.insert("dynamic_pic",null, builderPic.build());
                news.news.mediaSource.timestamp = tag_id;
            }

            // 提交事务
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // File rows inserted before the failure are rolled back with the post, because
            // setTransactionSuccessful was not reached.
            result = -1l;
        } finally {
            // 结束事务
            db.endTransaction();
        }

        closeDatabase(db);
        return result;
    }

    /**
     * 标记这条动态状态为 3 并记录服务端的动态 id
     */
    public synchronized boolean updateNewsId(Long dynamicId, long newsId) {
        // Status 3 with a newsid marks a post the server has accepted; getUnfinishedNews still
        // lists it, and deleteNewsByNewsId can then find it by that newsid.
        final SQLiteDatabase db = openWritableDatabase();
        if (db == null)
            return false;
        // 开始事务
        boolean result = true;
        db.beginTransaction();
        try {

            ContentValuesBuilder builder = new ContentValuesBuilder();
            builder.put("status",String.valueOf(3));
            builder.put("newsid",String.valueOf(newsId));
            // A dynamicId that matches no row updates nothing and the method still returns true.
            db.update("dynamic",builder.build(),"id=?",new String[]{String.valueOf(dynamicId)});
            // 提交事务
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            result = false;
        } finally {
            // 结束事务
            db.endTransaction();
        }

        closeDatabase(db);
        return result;
    }

    /**
     * 标记这条动态状态
     */
    public synchronized boolean updateNewsStatus(Long dynamicId, int status) {
        // Any status is accepted; only 0, 3 and 5 are listed by getUnfinishedNews, so another
        // value takes the post out of that query.
        final SQLiteDatabase db = openWritableDatabase();
        if (db == null)
            return false;
        // 开始事务
        boolean result = true;
        db.beginTransaction();
        try {

            ContentValuesBuilder builder = new ContentValuesBuilder();
            builder.put("status",String.valueOf(status));
            db.update("dynamic",builder.build(),"id=?",new String[]{String.valueOf(dynamicId)});
            // 提交事务
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            result = false;
        } finally {
            // 结束事务
            db.endTransaction();
        }

        closeDatabase(db);
        return result;
    }

    /**
     * 插入标记动态的动图url
     */
    public synchronized boolean updateFileUrl(Long tag_id, String url) {
        final SQLiteDatabase db = openWritableDatabase();
        if (db == null)
            return false;

        // 开始事务
        boolean result = true;
        db.beginTransaction();

        try {

            ContentValuesBuilder builder = new ContentValuesBuilder();
            builder.put("url",url);
            builder.put("status",String.valueOf(4));
            // tag_id is a dynamic_pic id as written back by insertNews; status 4 is what makes
            // queryDynamicFiles report the file as uploaded.
            db.update("dynamic_pic",builder.build(),"id=?",new String[]{String.valueOf(tag_id)});
            // 提交事务
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            result = false;
        } finally {
            // 结束事务
            db.endTransaction();
        }

        closeDatabase(db);
        return result;
    }

    protected String readString(Cursor cursor, String fieldName) {
        String return_value = null;
        // A column absent from the cursor gives null instead of an exception.
        int field_index = cursor.getColumnIndex(fieldName);
        if (field_index >= 0)
            return_value = cursor.getString(field_index);
        return (return_value);
    }

    // Reads an int from the database using the given fieldName.
    protected int readInt(Cursor cursor, String fieldName) {
        // A missing column yields -1 rather than an exception.
        int return_value = -1;
        int field_index = cursor.getColumnIndex(fieldName);

        if (field_index >= 0)
            return_value = cursor.getInt(field_index);
        return (return_value);
    }
    protected long readLong(Cursor cursor, String fieldName) {
        // As with readInt, a missing column yields -1.
        long return_value = -1;
        int field_index = cursor.getColumnIndex(fieldName);

        if (field_index >= 0)
            return_value = cursor.getLong(field_index);
        return (return_value);
    }
}
