/*
 * Public-field record of an item, built one of two ways: from a host button, parent and text span
 * (kind 0), or from a parent, name, kind and level with no host. Fields the chosen constructor
 * skips keep their defaults: empty text or name, zero indices or level.
 */
package oz.client.shape.ink;

import oz.client.shape.ScriptButton;
import oz.client.shape.ShapeOwner;

public class ShapeItem {
    public int startIndex;
    public int endIndex;
    public String text = "";
    public String name = "";
    public int kind;
    public int level;
    public ShapeOwner parent;
    public ScriptButton host;

    public ShapeItem( ScriptButton host, ShapeOwner parent, int idx1, int idx2, String text  ){
        this.startIndex = idx1;
        this.endIndex = idx2;
        this.text = text;
        this.parent = parent;
        this.host = host;
        this.kind = 0;
    }

    public ShapeItem( ShapeOwner parent,  String text, int idx1, int level ){
        this.parent = parent;
        this.name = text;
        this.kind = idx1;
        this.level = level;
        this.host = null;
    }
    
}//end of class ShapeItem
