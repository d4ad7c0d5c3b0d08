/*
 * Holds a list of strings for a band and resolves, looks up and repositions the link items reached
 * through that list. setDataList splits an encoded string on a fixed delimiter and encodeList
 * joins it back, and both are reached through the SUBDATALIST property. resolveLinks, findLink,
 * updateLinkPosition and hasLink each gather items with collectItems over the current list and act
 * only on those of shape type 14, which they treat as LinkShape. reset, onLoad and finishChildren
 * are passed on to every child in order.
 */
package oz.client.shape;

import oz.OZ;
import oz.ByteCache;
import oz.ObjectList;
import oz.text.StringSplitter;
import oz.client.event.Event;
import oz.client.event.EventLink;
import oz.client.event.EventResult;

public class DataListShape extends Band
{


    public DataListShape(final Document document1)
    {
        super(document1);
    }

    /**
     * The copy shares the source's list object rather than a copy of it; a later setDataList
     * assigns a fresh list, which ends that sharing for this shape only.
     */
    public DataListShape(final DataListShape datalistshape_1, final Document document1)
    {
        super(datalistshape_1, document1);
        dataList = datalistshape_1.dataList;
    }

    @Override
	public ShapeNode copy(final Document document1)
    {
        return new DataListShape(this, document1);
    }

    /**
     * Always replaces the list, so an empty string yields an empty list instead of keeping old
     * entries. A true flag selects the escaped splitter, which is the path setProperty takes.
     */
    public void setDataList(final String s, final boolean flag)
    {
        dataList = new ObjectList(String.class);
        if (s.length() < 1)
        {
            return;
        }
        if (flag)
        {
            dataList.addAll(StringSplitter.splitEscaped("#%$oz*&^", s));
        }
        else
        {
            dataList.addAll(StringSplitter.split("#%$oz*&^", s));
        }
    }

    /**
     * Returns an empty string for a null or empty list. Non-blank entries are copied to the same
     * index of a new list sized to the old one, and blank ones are not set, before the join.
     */
    public String encodeList()
    {
        if (dataList == null || dataList.count() == 0)
        {
            return "";
        }
        final ObjectList objectlist = new ObjectList(String.class, dataList.count());
        for (int i = 0; i < dataList.count(); i++)
        {
            final String s = (String)dataList.get(i);
            if (!OZ.isBlank(s))
            {
                objectlist.set(i, s);
            }
        }

        return StringSplitter.join("#%$oz*&^", objectlist);
    }

    public ObjectList getDataList()
    {
        return dataList;
    }

    /**
     * Matches on shape type and label and returns the first child in order, or null; findByName
     * compares getName instead.
     */
    public ShapeItem findByTypeAndName(final int i, final String s)
    {
        for (int j = 0; j < children.count(); j++)
        {
            final ShapeItem shapeitem = (ShapeItem)children.get(j);
            if (shapeitem.getShapeType() == i && shapeitem.getLabel().equals(s))
            {
                return shapeitem;
            }
        }

        return null;
    }

    public ShapeItem findByName(final String s)
    {
        for (int i = 0; i < children.count(); i++)
        {
            if (((ShapeItem)children.get(i)).getName().equals(s))
            {
                return (ShapeItem)children.get(i);
            }
        }

        return null;
    }

    @Override
	public boolean setProperty(final String s, final String s1)
    {
        // The parent is asked first, so SUBDATALIST is handled here only when the parent does not
        // claim it.
        if (super.setProperty(s, s1))
        {
            return true;
        }
        if (s.equals("SUBDATALIST"))
        {
            setDataList(s1, true);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
	public Object getProperty(final String s)
    {
        // Falls back to the encoded list for SUBDATALIST only when the parent returns NOT_FOUND,
        // and keeps NOT_FOUND for any other unknown name.
        final Object obj = super.getProperty(s);
        if (obj != OZ.NOT_FOUND)
        {
            return obj;
        }
        if (s.equals("SUBDATALIST"))
        {
            return encodeList();
        }
        else
        {
            return OZ.NOT_FOUND;
        }
    }

    @Override
	public void resolveLinks(final Document document1, final ByteCache bytecache)
    {
        ShapeBinding shapebinding = document1 != null ? document1.getShapeBinding() : null;
        // The document's binding counts only with a field name, a data list name and a non-zero
        // offset; otherwise no link item gets an offset below, though children are still resolved.
        if (shapebinding != null && (shapebinding.getFieldName().length() == 0 || shapebinding.getDataListName().length() == 0 || shapebinding.getOffset() == 0))
        {
            shapebinding = null;
        }
        final ObjectList objectlist = new ObjectList(ShapeItem.class);
        collectItems(getDataList(), objectlist);
        for (int i = 0; i < objectlist.size(); i++)
        {
            ShapeItem shapeitem = (ShapeItem)objectlist.get(i);
            // Skips items that are not links, whose link name already names a child here, or whose
            // data list differs from the binding's.
            if (shapeitem.getShapeType() != 14 || findByName(((LinkShape)shapeitem).getLinkName()) != null || shapebinding == null || !((LinkShape)shapeitem).getDataListName().equals(shapebinding.getDataListName()))
            {
                continue;
            }
            // With the same field the binding's offset is copied directly; otherwise the loop
            // looks for the binding's path among the item's ancestors.
            if (!((LinkShape)shapeitem).getFieldName().equals(shapebinding.getFieldName()))
            {
                // walk up the field path until it meets the bound field
                for (String s = Flags.parentPath(((LinkShape)shapeitem).getDataListName(), ((LinkShape)shapeitem).getFieldName()); s.length() != 0; s = Flags.parentPath(((LinkShape)shapeitem).getDataListName(), s.substring(((LinkShape)shapeitem).getDataListName().length() + 1)))
                {
                    // Each step strips the data list name and one separator from the current path
                    // before asking for its parent, and the loop ends when parentPath returns an
                    // empty string. On a match the item's own path is loaded and its offset
                    // becomes the loaded offset plus the loaded item's index, for example 10 and 3
                    // giving 13, and the loop stops at that nearest ancestor.
                    if (s.equals(shapebinding.getDataListName() + "/" + shapebinding.getFieldName()))
                    {
                        final EventResult eventresult = ShapeLoader.load(((LinkShape)shapeitem).getDataListName() + "/" + ((LinkShape)shapeitem).getFieldName(), bytecache);
                        ((LinkShape)shapeitem).setOffset(eventresult.offset + eventresult.item.getIndex());
                        break;
                    }
                }

            }
            else
            {
                ((LinkShape)shapeitem).setOffset(shapebinding.getOffset());
            }
        }

        // The child count is read once, so children added during resolution are not visited.
        for (int j = 0, k = children.size(); j < k; j++)
        {
            ((ShapeItem)children.get(j)).resolveLinks(this, bytecache);
        }

    }

    @Override
	public void reset()
    {
        for (int i = 0, j = children.size(); i < j; i++)
        {
            ((ShapeItem)children.get(i)).reset();
        }

    }

    @Override
	public void onLoad()
    {
        for (int i = 0, j = children.size(); i < j; i++)
        {
            final ShapeItem shapeitem = (ShapeItem)children.get(i);
            // Each child is bound to this shape before its onLoad runs.
            shapeitem.bindTo(this);
            shapeitem.onLoad();
        }

    }

    @Override
	public void finishChildren()
    {
        for (int i = 0, j = children.size(); i < j; i++)
        {
            ((ShapeItem)children.get(i)).finishChildren();
        }

    }

    /**
     * Returns the first binding, in collection order, whose event link has item name s1 and, when
     * s is non-empty, group name s. With an empty s and a non-empty s2 the link must also pass
     * validate(s2); a throw there is swallowed and the search goes on. Each binding's own findLink
     * is searched before moving to the next item.
     */
    public ShapeBinding findLink(final String s, final String s1, final String s2)
    {
        final ObjectList objectlist = new ObjectList(ShapeItem.class);
        collectItems(getDataList(), objectlist);
        for (int i = 0; i < objectlist.size(); i++)
        {
            if (((ShapeItem)objectlist.get(i)).getShapeType() == 14)
            {
                final ShapeBinding shapebinding = ((ShapeItem)objectlist.get(i)).getShapeBinding();
                if (shapebinding != null)
                {
                    final EventLink eventlink = shapebinding.getEventLink();
                    if (eventlink != null && eventlink.getItemName().equals(s1) && (s.length() == 0 || eventlink.getGroupName().equals(s)))
                    {
                        if (s.length() != 0 || s2.length() == 0)
                        {
                            return shapebinding;
                        }
                        try
                        {
                            eventlink.validate(s2);
                            return shapebinding;
                        }
                        catch (Throwable throwable) { }
                    }
                    final ShapeBinding shapebinding1 = shapebinding.findLink(s, s1, s2);
                    if (shapebinding1 != null)
                    {
                        return shapebinding1;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Moves every matching link item to (i, j), not just the first; items without an event are
     * skipped.
     */
    public void updateLinkPosition(final String s, final String s1, final int i, final int j)
    {
        final ObjectList objectlist = new ObjectList(ShapeItem.class);
        collectItems(getDataList(), objectlist);
        for (int k = 0; k < objectlist.size(); k++)
        {
            if (((ShapeItem)objectlist.get(k)).getShapeType() == 14)
            {
                final LinkShape linkshape = (LinkShape)objectlist.get(k);
                final Event event = linkshape.getEvent();
                if (event != null && event.getGroupName().equals(s) && event.getItemName().equals(s1))
                {
                    linkshape.setPosition(i, j);
                }
            }
        }

    }

    /**
     * Stops at the first link item whose event has group s and item s1.
     */
    public boolean hasLink(final String s, final String s1)
    {
        final ObjectList objectlist = new ObjectList(ShapeItem.class);
        collectItems(getDataList(), objectlist);
        for (int i = 0; i < objectlist.size(); i++)
        {
            if (((ShapeItem)objectlist.get(i)).getShapeType() == 14)
            {
                final Event event = ((LinkShape)objectlist.get(i)).getEvent();
                if (event != null && event.getGroupName().equals(s) && event.getItemName().equals(s1))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Null until setDataList runs, unless the copy constructor took a list from its source;
     * encodeList returns an empty string in that case.
     */
    protected ObjectList dataList;
}
