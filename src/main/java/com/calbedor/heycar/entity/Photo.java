/*
 * Holds one media file entry: its file path, thumbnail, type, pixel size and modification stamp,
 * plus three display flags that setVisibility sets together. Entries are passed through a Parcel,
 * and writeToParcel and the Parcel constructor must keep one identical field order. getUri builds
 * a file scheme string from the stored path, while getNetUri gives null. Equality and hashing use
 * the same five fields, so two entries with matching path, type, size and stamp compare equal even
 * if their ids or thumbnails differ.
 */
package com.calbedor.heycar.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements IImageItem{
  protected String thumbUri;
  /**
   * Deprecated, and only ever changed when read from a Parcel; it still travels second in the
   * parcel order, so removing it from one side alone would shift every later value.
   */
  @Deprecated private String uri = "";
  protected String filePath;
  protected int type;
  private int fileWidth;
  private int fileHeight;
  private boolean showCheck;
  private boolean showVideoTime;
  private boolean showFlagIcon;
  private long videoTime;
  private long modified;

  protected int id;

  public Photo() {
    this.type = type;
  }

  /**
   * Reads values in exactly the order writeToParcel writes them; each of the three flags comes
   * back as a byte, where any nonzero value means true.
   */
  protected Photo(Parcel in) {
    type = in.readInt();
    uri = in.readString();
    thumbUri = in.readString();
    filePath = in.readString();
    videoTime = in.readLong();
    fileWidth = in.readInt();
    fileHeight = in.readInt();
    modified = in.readLong();
    showCheck = in.readByte() != 0;
    showVideoTime = in.readByte() != 0;
    showFlagIcon = in.readByte() != 0;
  }

  /**
   * The argument is stored as the file path, not in the deprecated uri field; size, stamp, id and
   * flag fields stay at their defaults.
   */
  public Photo(String uri, int type) {
    this.filePath = uri;
    this.type = type;
  }


  public Photo(int id, String path, String thumbUri, int type, int width, int height, long modified) {
    this.id = id;
    this.filePath = path;
    this.type = type;
    this.thumbUri = thumbUri;
    this.fileWidth = width;
    this.fileHeight = height;
    this.modified = modified;
  }

  /**
   * Delegates with id 0.
   */
  public Photo(String path, String thumbUri, int type, int width, int height, long modified) {
    this(0, path, thumbUri, type, width, height, modified);
  }

  /**
   * Sets all three display flags at once, since there are no separate setters for them.
   */
  public void setVisibility(boolean showCheck, boolean showVideoTime, boolean showFlagIcon) {
    this.showCheck = showCheck;
    this.showVideoTime = showVideoTime;
    this.showFlagIcon = showFlagIcon;
  }

  @Override
  public int getId() {
    return id;
  }

  @Override
  public long getVideoTime() {
    return videoTime;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public void setImagePath(String pathname) {
    filePath = pathname;
  }

  @Override
  public String getUri() {
    return "file://" + filePath;
  }

  public void setThumbUri(String uri) {
    thumbUri = uri;
  }

  @Override
  public String getThumbUri() {
    return thumbUri;
  }

  @Override
  public String getNetUri() {
    return null;
  }

  @Override
  public String getFilePath() {
    return filePath;
  }

  public void setVideoTime(long videoTime) {
    this.videoTime = videoTime;
  }

  public long getModified() {
    return modified;
  }

  public void setModified(long modified) {
    this.modified = modified;
  }

  @Override
  public boolean showCheck() {
    return showCheck;
  }

  @Override
  public boolean showVideoTime() {
    return showVideoTime;
  }

  @Override
  public boolean showFlagIcon() {
    return showFlagIcon;
  }

  @Override
  public int getWidth() {
    return fileWidth;
  }

  @Override
  public int getHeight() {
    return fileHeight;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order here is a contract with the Parcel constructor: adding or moving a field needs the
   * same change there, or every later value is read into the wrong field.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.type);
    dest.writeString(this.uri);
    dest.writeString(this.thumbUri);
    dest.writeString(this.filePath);
    dest.writeLong(this.videoTime);
    dest.writeInt(this.fileWidth);
    dest.writeInt(this.fileHeight);
    dest.writeLong(this.modified);
    // Booleans go out as one byte each, 1 for true and 0 for false.
    dest.writeByte(this.showCheck ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showVideoTime ? (byte) 1 : (byte) 0);
    dest.writeByte(this.showFlagIcon ? (byte) 1 : (byte) 0);
  }

  /**
   * Used by the platform to rebuild Photo objects and arrays from a Parcel, delegating to the
   * protected Parcel constructor.
   */
  public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
    @Override
    public Photo createFromParcel(Parcel source) {
      return new Photo(source);
    }

    @Override
    public Photo[] newArray(int size) {
      return new Photo[size];
    }
  };

  /**
   * Leaves out id, thumbUri, videoTime and the display flags, matching the fields hashCode uses so
   * equal objects hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Photo photo = (Photo) o;

    if (type != photo.type) return false;
    if (fileWidth != photo.fileWidth) return false;
    if (fileHeight != photo.fileHeight) return false;
    if (modified != photo.modified) return false;
    return filePath != null ? filePath.equals(photo.filePath) : photo.filePath == null;

  }

  @Override
  public int hashCode() {
    int result = type;
    result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
    result = 31 * result + fileWidth;
    result = 31 * result + fileHeight;
    // Folds the 64-bit stamp into 32 bits by XOR of its halves: modified of 4294967297 (2^32 + 1)
    // shifts to 1, XOR gives 2^32, and the int cast leaves 0.
    result = 31 * result + (int) (modified ^ (modified >>> 32));
    return result;
  }
}
