/*
 * Holds the editing state of one picture at a given position: paths of its original, edited and
 * filtered forms, the filter choice, sticker and drawing data, and brush settings. Most members
 * are plain getters and setters. Text stickers and drawn paths are instead copied into lists the
 * model keeps. Drawn paths come back as a freshly built map, so a caller holds no reference to the
 * model's own path lists.
 */
package com.video.makerlib.data.model;

import android.graphics.Color;

import com.divyanshu.draw.widget.MyPath;
import com.divyanshu.draw.widget.PaintOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RearrangeModel {
   private int pos;
   private String original;
   private String edited;
   private String filtered;
   private int filter_pos = 0;
   private String imageData;
   private String stickerData;
   /**
    * Brush defaults for a new picture are size 8 and black, until setBrushSize or setBrushColor
    * changes them.
    */
   private int brushSize = 8;
   private int brushColor = Color.BLACK;
   private ArrayList<String> textStickers = new ArrayList<>();
   private ArrayList<MyPath> paths = new ArrayList<>();
   private ArrayList<PaintOptions> paintOptions = new ArrayList<>();
    LinkedHashMap<MyPath, PaintOptions> drawPaths =  new LinkedHashMap<>();

    boolean isEdited = false;


    /**
     * Only the original path and position are set here; the edited and filtered paths and the
     * image and sticker data stay null until their setters run.
     */
    public RearrangeModel (String original , int pos){
        this.original = original;
        this.pos = pos;
    }

    public String getOriginal() {
        return original;
    }
    public void setOriginal(String original) {
        this. original = original;
    }


    public String getEdited() {
        return edited;
    }
    /**
     * Despite sharing its name with the boolean overload below, this overload stores the edited
     * path string, not the flag.
     */
    public void setIsEdited(String edited) {
        this. edited = edited;
    }


    public String getFiltered() {
        return filtered;
    }

    public int getFilter_pos() {
    return filter_pos;
}

    public void setFilter_pos(int filter_pos) {
        this.filter_pos = filter_pos;
    }

    public void setFiltered(String filtered) {
        this. filtered = filtered;
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getStickerData() {
        return stickerData;
    }

    public void setStickerData(String stickerData) {
        this.stickerData = stickerData;
    }


    public int getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public int getBrushColor() {
        return brushColor;
    }

    public void setBrushColor(int brushColor) {
        this.brushColor = brushColor;
    }

    public ArrayList<String> getTextStickers() {
        return textStickers;
    }

    /**
     * Clears and refills the model's own list, so later changes to the passed list do not reach
     * the model; if the argument is the very list getTextStickers returns, the clear empties it
     * first and nothing is copied back.
     */
    public void setTextStickers(ArrayList<String> textStickers) {
        this.textStickers.clear();
        this.textStickers.addAll(textStickers);
    }

    // Paths and their paint options are kept as parallel lists and rebuilt into a map on request
    public  LinkedHashMap<MyPath, PaintOptions> getDrawPaths() {
        // Both lists are filled together in setDrawPaths, so index i of paths matches index i of
        // paintOptions and entry order follows the stored drawing order.
        LinkedHashMap<MyPath, PaintOptions> temp = new  LinkedHashMap<>();
        for(int i = 0;i<paths.size();i++)
        {

            temp.put(paths.get(i), paintOptions.get(i));
        }
        return temp;
    }

    public void setDrawPaths( LinkedHashMap<MyPath, PaintOptions> drawPaths) {
        paths.clear();
        paintOptions.clear();
        // Iterating a LinkedHashMap yields insertion order, so the two lists keep the drawing
        // order and getDrawPaths rebuilds the map in that same order.
        for (Map.Entry<MyPath, PaintOptions> entry : drawPaths.entrySet()) {

            paths.add(entry.getKey());
            paintOptions.add(entry.getValue());
        }
    }

    public boolean isEdited() {
        return isEdited;
    }

    /**
     * Flag for whether the picture has been edited, kept apart from the edited path set by the
     * String overload.
     */
    public void setIsEdited(boolean edited) {
        isEdited = edited;
    }
}
