/*
 * Groups pictures under the name of the folder that holds the first one.
 */
package com.cyvanex.entity;

import java.io.File;
import java.util.ArrayList;

public class LocalAlbum {
  private ArrayList<LocalPic> mList;
  private String name;

  /**
   * Keeps the given list itself, without copying it. An empty list throws
   * IndexOutOfBoundsException at get(0). For "/sdcard/DCIM/Camera/a.jpg" the parent is
   * "/sdcard/DCIM/Camera" and the name becomes "Camera". A path with no parent gives null there
   * and then throws.
   */
  public LocalAlbum(ArrayList<LocalPic> list) {
    super();
    mList = list;
    LocalPic localPic = list.get(0);
    name = new File(localPic.getImagePath()).getParent();
    name = name.substring(name.lastIndexOf("/") + 1);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ArrayList<LocalPic> getmList() {
    return mList;
  }

  public void setmList(ArrayList<LocalPic> mList) {
    this.mList = mList;
  }

}
