/*
 * Turns Android touch events into a persistent TouchSet and sends that set on the TOUCH channel
 * through a CachedSender. onTransformedTouch maps each pointer through the given Matrix and
 * updates the set: a down adds a Touch, an up marks it ENDED, a cancel cancels all touches, and
 * any other action moves every pointer already in the set. sendData sends the current set, then
 * calls clearCompletedTouches and markStationaryTouches, so ended or moved states reach the
 * receiver before the set is tidied for the next round. Reliability is passed straight through to
 * the sender.
 */
package com.dradavex.secondscreen.client.session;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dradavex.secondscreen.client.channel.CachedSender;
import com.dradavex.secondscreen.client.channel.ChannelType;
import com.dradavex.secondscreen.client.io.PacketSender;
import com.dradavex.secondscreen.client.io.Reliability;
import com.dradavex.secondscreen.client.model.Touch;
import com.dradavex.secondscreen.client.model.TouchPhase;
import com.dradavex.secondscreen.client.model.TouchSet;

class TouchSender implements OnTransformedTouchListener
{
    private final TouchSet touchSet;
    private final CachedSender<TouchSet> sender;
    /**
     * Scratch buffer reused by every transformPoint call, so a returned array is overwritten by
     * the next call and its values must be read first.
     */
    private final float[] tempPoint = new float[2];

    public TouchSender(PacketSender sender)
    {
        this.sender = new CachedSender<>(sender, ChannelType.TOUCH);
        this.touchSet = new TouchSet();
    }

    private float[] transformPoint(Matrix m, MotionEvent e, int index)
    {
        tempPoint[0] = e.getX(index);
        tempPoint[1] = e.getY(index);
        m.mapPoints(tempPoint);
        return tempPoint;
    }

    @Override
    public void onTransformedTouch(MotionEvent event, Matrix m, Point size)
    {
        int count = event.getPointerCount();
        int action = event.getAction();
        int type = action & MotionEvent.ACTION_MASK;
        // Pointer index packed into the action's upper bits; for example action 0x0105 gives type
        // 5 (ACTION_POINTER_DOWN) and index 1, while a plain ACTION_DOWN or ACTION_UP always gives
        // index 0.
        int index = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        switch (type)
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                float[] transformed = transformPoint(m, event, index);
                // Touches are keyed by pointer id, not index, because an index can shift as other
                // pointers go down or up while the id stays fixed for the gesture.
                int id = event.getPointerId(index);
                Touch t = new Touch(id, transformed[0], transformed[1], size.x, size.y);
                touchSet.setTouch(t, id);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            {
                int id = event.getPointerId(index);
                Touch t = touchSet.getTouch(id);
                // An up for a pointer not in the set is ignored rather than failing.
                if (null != t)
                {
                    t.setPhase(TouchPhase.ENDED);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                this.touchSet.cancelAllTouches();
                break;
            // ACTION_MOVE and every other action land here; each pointer in the event is remapped,
            // and pointers with no Touch in the set are skipped.
            default:
                for (int i=0; i<count; i++)
                {
                    float[] transformed = transformPoint(m, event, i);
                    int id = event.getPointerId(i);
                    Touch t = touchSet.getTouch(id);
                    if (null != t)
                    {
                        t.moveTo(transformed[0], transformed[1]);
                    }
                }
                break;
        }
    }

    public void sendData()
    {
        // With an empty set nothing is sent and the set is left untouched.
        if (touchSet.hasTouches())
        {
            sender.send(touchSet);
            touchSet.clearCompletedTouches();
            touchSet.markStationaryTouches();
        }
    }

    public void reset()
    {
        // Drops all touches, so a later move for an old pointer id finds no Touch and is ignored
        // until a new down.
        touchSet.clear();
    }

    public void setReliability(Reliability value)
    {
        sender.setReliability(value);
    }

    public Reliability getReliability()
    {
        return sender.getReliability();
    }
}
