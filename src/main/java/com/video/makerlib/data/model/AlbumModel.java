package com.video.makerlib.data.model;

/**
 * One device album: its name, the image shown as its cover, its folder and how many images it has.
 * Albums are looked up by name, so two models with the same name are equal.
 */
public class AlbumModel {
    private final String name;
    private final String path;
    private final String folderPath;
    private int size;

    public AlbumModel(String name, String path, String folderPath, int size) {
        this.name = name;
        this.path = path;
        this.folderPath = folderPath;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /** The cover image. */
    public String getPath() {
        return path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlbumModel && name != null && name.equals(((AlbumModel) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
