/*
 * Converts a drawing path to and from JSON for Gson through its list of actions. write emits one
 * object whose keys repeat, one line, move or quad entry per action in order, each value being a
 * string made by StorageUtil; actions of any other class are left out. read streams that object
 * back, turns each string into its action class and replays it onto a new MyPath with lineTo,
 * moveTo or quadTo.
 */
package com.video.makerlib.utils;

import android.util.Log;

import com.divyanshu.draw.widget.Action;
import com.divyanshu.draw.widget.Line;
import com.divyanshu.draw.widget.Move;
import com.divyanshu.draw.widget.MyPath;
import com.divyanshu.draw.widget.Quad;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;

public class MyPathTypeAdapter extends TypeAdapter<MyPath>{
    public MyPathTypeAdapter() {

    }


    public void write(JsonWriter writer, MyPath path) throws IOException{



        Log.e("inwrite", "helloo");
        writer.beginObject();
        // List order matters: read replays entries in the same order, so the rebuilt path follows
        // the original sequence.
        LinkedList<Action> actions = path.getActions();
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);

            if (action instanceof Line) {
                Line line = (Line) action;
                Log.e("line", StorageUtil.getInstance().deserialize(line));
                // The action is stored as a string value rather than a nested object, so it is
                // encoded twice.
                writer.name("line").value(StorageUtil.getInstance().deserialize(line));
            }
            else if (action instanceof Move) {
                Move move = (Move) action;
                writer.name("move").value(StorageUtil.getInstance().deserialize(move));
                Log.e("move", StorageUtil.getInstance().deserialize(move));

            }else if (action instanceof Quad) {

                Quad quad = (Quad) action;
                Log.e("quad", StorageUtil.getInstance().deserialize(quad));
                writer.name("quad").value(StorageUtil.getInstance().deserialize(quad));
            }

        }


        writer.endObject();


    }


    public MyPath read(JsonReader reader) throws IOException {
        MyPath myPath = new MyPath();
        String nodeName = null;
        reader.beginObject();
        while (reader.hasNext()) {
            // Names repeat within the object, so each name-value pair is handled as it arrives
            // instead of being mapped by key.
            if (reader.peek().equals(JsonToken.NAME)) {
                nodeName = reader.nextName();
            }


            if ("line".equals(nodeName)) {
                reader.peek();
                Line line = StorageUtil.getInstance().serializeObject(reader.nextString(),Line.class);
                myPath.lineTo(line.getX(),line.getY());
            }

            if ("move".equals(nodeName)) {
                reader.peek();
                Move move = StorageUtil.getInstance().serializeObject(reader.nextString(),Move.class);
                myPath.moveTo(move.getX(),move.getY());
            }

            if ("quad".equals(nodeName)) {

                Quad quad = StorageUtil.getInstance().serializeObject(reader.nextString(),Quad.class);
                myPath.quadTo(quad.getX1(),quad.getY1(),quad.getX2(),quad.getY2());
            }


        }
        reader.endObject();
        return myPath;
    }
}
