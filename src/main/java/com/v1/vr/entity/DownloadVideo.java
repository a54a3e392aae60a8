/*
 * Maps one video download to a row of the ORMLite table tb_downvideo, with each annotated field
 * stored in the column named beside it. Callers build it through one of four constructors or the
 * setters and read it back through the getters. No method checks or links the values, so state,
 * progress and sizes stay consistent only if callers update them together.
 */
package com.v1.vr.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="tb_downvideo")
public class DownloadVideo {
	 @DatabaseField(columnName = "title")
	private String title;
	 /**
	  * generatedId makes the database assign this key when the row is first created.
	  */
	 @DatabaseField(columnName = "id",generatedId = true)
	private int id;
	 @DatabaseField(columnName = "ischecked")
	private boolean ischecked;
	 @DatabaseField(columnName = "downloadstate")
	private int downloadstate;
	 /**
	  * Held as long so byte counts beyond the int range fit; nothing here keeps it at or below
	  * videosize.
	  */
	 @DatabaseField(columnName = "downvideosize")
	private long downvideosize;
	 @DatabaseField(columnName = "videosize")
	private long videosize;
	 @DatabaseField(columnName = "vid")
	private String vid;
	 @DatabaseField(columnName = "netspeed")
	private int netspeed;
	 @DatabaseField(columnName = "imgUrl")
	private String imgUrl;
	 @DatabaseField(columnName = "videoUrl")
	private String videoUrl;
	 @DatabaseField(columnName = "progress")
	private int progress;
	 @DatabaseField(columnName = "filepath")
	private String filepath;
	/**
	 * ORMLite needs this no-argument constructor to create instances when it reads rows back.
	 */
	public DownloadVideo() {
		super();
	}
	
	/**
	 * Leaves state, sizes, speed and progress at zero, ischecked false and filepath null.
	 */
	public DownloadVideo(String videoUrl, String title, String vid,String imgUrl,int id) {
		this.videoUrl = videoUrl;
		this.title = title;
		this.vid = vid;
		this.imgUrl = imgUrl;
		this.id = id;
	}
	
	public DownloadVideo(int id, String videoUrl, String vid,
			String title, boolean ischecked,String imgUrl) {
		this.id = id;
		this.videoUrl = videoUrl;
		this.vid = vid;
		this.title = title;
		this.ischecked = ischecked;
		this.imgUrl = imgUrl;
	}

	/**
	 * The sizes arrive as int and widen to long, so through this constructor they cannot exceed
	 * 2147483647.
	 */
	public DownloadVideo(int downloadstate, int downvideosize, int id,
			String imgUrl, boolean ischecked, int netspeed, int progress,
			String title, String vid, int videosize, String videoUrl) {
		super();
		this.downloadstate = downloadstate;
		this.downvideosize = downvideosize;
		this.id = id;
		this.imgUrl = imgUrl;
		this.ischecked = ischecked;
		this.netspeed = netspeed;
		this.progress = progress;
		this.title = title;
		this.vid = vid;
		this.videosize = videosize;
		this.videoUrl = videoUrl;
	}

	/**
	 * Sets only the numeric status fields; title, vid, imgUrl, videoUrl and filepath stay null and
	 * ischecked false.
	 */
	public DownloadVideo(int downloadstate,int downvideoSize,int id,int netspeed,int progress,int videoSize) {
		this.downloadstate = downloadstate;
		this.downvideosize = downvideoSize;
		this.id = id;
		this.netspeed = netspeed;
		this.progress = progress;
		this.videosize = videoSize;
	}

	public int getDownloadstate() {
		return downloadstate;
	}

	public long getDownvideosize() {
		return downvideosize;
	}


	public String getFilepath() {
		return filepath;
	}


	public int getId() {
		return id;
	}


	public String getImgUrl() {
		return imgUrl;
	}


	public int getNetspeed() {
		return netspeed;
	}


	public int getProgress() {
		return progress;
	}


	public String getTitle() {
		return title;
	}


	public String getVid() {
		return vid;
	}


	public String getVideoUrl() {
		return videoUrl;
	}


	public long getVideosize() {
		return videosize;
	}


	public boolean ischecked() {
		return ischecked;
	}


	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
	}


	public void setDownvideosize(long downvideosize) {
		this.downvideosize = downvideosize;
	}


	/**
	 * Sole way to set filepath, since no constructor assigns it.
	 */
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}


	public void setIschecked(boolean ischecked) {
		this.ischecked = ischecked;
	}


	public void setNetspeed(int netspeed) {
		this.netspeed = netspeed;
	}


	public void setProgress(int progress) {
		this.progress = progress;
	}
	

	public void setTitle(String title) {
		this.title = title;
	}


	public void setVid(String vid) {
		this.vid = vid;
	}


	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}


	/**
	 * Unlike the int constructors, this setter accepts sizes above the int range.
	 */
	public void setVideosize(long videosize) {
		this.videosize = videosize;
	}



	
}
