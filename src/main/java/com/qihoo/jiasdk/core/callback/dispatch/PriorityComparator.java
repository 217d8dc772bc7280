/*
 * Sorts map entries keyed by ActionListener by their property, higher first. With properties 5 and
 * 2, compare returns 2 - 5 = -3, so the entry with 5 comes before the one with 2.
 */
package com.qihoo.jiasdk.core.callback.dispatch;

import java.util.Comparator;

final class PriorityComparator implements Comparator
{

    final EventBase owner;

    PriorityComparator(EventBase owner)
    {
        this.owner = owner;
    }

    // Orders entries by descending listener property.
    @Override
    public final int compare(Object obj, Object obj1)
    {
        return ((ActionListener)((java.util.Map.Entry)obj1).getKey()).getProperty() - ((ActionListener)((java.util.Map.Entry)obj).getKey()).getProperty();
    }
}
