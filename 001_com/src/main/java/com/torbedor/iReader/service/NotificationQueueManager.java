/*
 * Keeps one FIFO queue of NotificationItem per int type inside a lazily created, process-wide
 * singleton. Callers append with add and drain from the head with poll, while hasPending checks
 * every queue and hasItems checks one. The add, setQueue, removeQueue, poll and remove methods
 * lock the singleton instance. getQueues and getQueue return the live map and lists, so callers
 * share the same state. currentType is only stored and read back, and stopPush forwards to
 * PushManager.
 */
package com.torbedor.iReader.service;

import android.content.Context;

import com.torbedor.iReader.thirdplatform.push.PushManager;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class NotificationQueueManager
{

    //每一个type对应一个队列
    private static LinkedHashMap<Integer, LinkedList<NotificationItem>> queues;
    private static NotificationQueueManager instance;

    private int currentType = 0;


    private NotificationQueueManager()
    {
        queues = new LinkedHashMap<>();
    }

    /**
     * Every call takes the class lock, so two threads racing on the first call still get one
     * instance.
     */
    public static NotificationQueueManager getInstance()
    {
        synchronized (NotificationQueueManager.class)
        {
            if (instance != null)
            {
                return instance;
            } else
            {
                instance = new NotificationQueueManager();
                return instance;
            }
        }
    }


    /**
     * Null items are ignored, and the first item of a new type creates that type's queue. Example:
     * add(3, a) then add(3, b) gives queue 3 = [a, b], and poll(3) then returns a.
     */
    public synchronized void add(int type, NotificationItem item)
    {
        if (item == null) return;

        if (queues.containsKey(type))
        {
            queues.get(type).addLast(item);
        } else
        {
            LinkedList<NotificationItem> queue = new LinkedList<>();
            queue.addLast(item);
            queues.put(type, queue);
        }

    }


    /**
     * Stores the given list itself, replacing any earlier queue for the type, so changes the
     * caller makes to that list later show up here.
     */
    public synchronized void setQueue(int type, LinkedList<NotificationItem> queue)
    {
        queues.put(type, queue);
    }


    public void clearAll()
    {
        queues.clear();
    }


    public synchronized void removeQueue(int type)
    {

        queues.remove(type);

    }

    //设置当前的type
    public synchronized void setCurrentType(int type)
    {
        currentType = type;

    }

    /**
     * The context is only checked for null; it is not passed to the push manager.
     */
    public void stopPush(Context context)
    {
        if (context == null)
        {
            return;
        }
        PushManager.getInstance().stop();
    }


    public int getCurrentType()
    {
        return currentType;
    }

    public LinkedHashMap<Integer, LinkedList<NotificationItem>> getQueues()
    {
        return queues;
    }

    public LinkedList<NotificationItem> getQueue(int type)
    {
        if (queues == null)
        {
            return null;
        }
        return queues.get(type);
    }


    /**
     * Returns true at the first queue holding at least one item. Null queues, which setQueue can
     * store, and empty queues are skipped.
     */
    public boolean hasPending()
    {
        if (queues == null || queues.size() == 0)
        {
            return false;
        }

        for (Map.Entry<Integer, LinkedList<NotificationItem>> entry : queues.entrySet())
        {

            LinkedList<NotificationItem> queue = entry.getValue();

            if (queue != null && queue.size() > 0)
            {
                return true;
            }
        }

        return false;
    }


    public boolean hasItems(int type)
    {
        LinkedList<NotificationItem> queue = queues.get(type);

        if (queue == null || queue.size() == 0)
        {
            return false;
        } else
        {
            return true;
        }
    }


    /**
     * Takes the head of the type's queue. It returns null when the type is unknown or its queue is
     * empty.
     */
    public synchronized NotificationItem poll(int type)
    {

        LinkedList<NotificationItem> queue = queues.get(type);
        if (queue != null && queue.size() != 0)
        {
            return queue.poll();
        }
        return null;
    }


    public synchronized void remove(int type, NotificationItem item)
    {
        LinkedList<NotificationItem> queue = queues.get(type);
        if (queue != null && queue.contains(item))
        {
            queue.remove(item);
        }
    }


    /**
     * Returns false when there are no queues, the type is unknown, or none of the items were
     * present. It returns true if at least one element was removed.
     */
    public boolean removeAll2(int type, Collection<NotificationItem> items)
    {

        if (queues == null || queues.size() == 0)
        {
            return false;
        }

        LinkedList<NotificationItem> queue = queues.get(type);

        return queue != null && queue.removeAll(items);
    }


}
