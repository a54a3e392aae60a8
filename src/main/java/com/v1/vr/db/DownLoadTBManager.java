/*
 * ORMLite helper for the local download database of DownloadVideo rows, kept as a lazy singleton
 * bound to VrApplication's instance. The DAO's object cache is on, so a video loaded for a list
 * and the one a download task updates can be the same Java object. DAO errors come out as runtime
 * exceptions.
 */
package com.v1.vr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.v1.vr.VrApplication;
import com.v1.vr.entity.DownloadVideo;

import java.sql.SQLException;
import java.util.List;

/**
 * 类描述：缓存记录（tb_downvideo）。开启对象缓存，同一条记录在下载任务与列表中是同一个对象。
 */
public class DownLoadTBManager extends OrmLiteSqliteOpenHelper {

    private static DownLoadTBManager instance;
    private final Context context;
    private final RuntimeExceptionDao<DownloadVideo, Integer> dao;

    private DownLoadTBManager(Context context) {
        // Version 1; onUpgrade does nothing, so raising this number would leave the existing table
        // as it is.
        super(context, "vr_download.db", null, 1);
        this.context = context;
        dao = getRuntimeExceptionDao(DownloadVideo.class);
        // Turned on before any query, so every later read shares cached instances.
        dao.setObjectCache(true);
    }

    public static synchronized DownLoadTBManager getInstance() {
        // A new helper is built when none exists or when the application instance differs from the
        // one it was built with.
        if (instance == null || instance.context != VrApplication.getInstance()) {
            instance = new DownLoadTBManager(VrApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DownloadVideo.class);
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, which aborts opening the database.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public List<DownloadVideo> getDownloadList() {
        return dao.queryForAll();
    }

    public void add(DownloadVideo video) {
        dao.create(video);
    }

    public void update(DownloadVideo video) {
        dao.update(video);
    }

    public void delete(DownloadVideo video) {
        dao.delete(video);
    }
}
