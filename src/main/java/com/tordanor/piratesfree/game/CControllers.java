/*
 * Routes Android touch events between the on-screen joystick CJoystick1 and the game. JoystickId
 * records which pointer holds the joystick. A press inside the joystick area claims it, and moves
 * of that pointer drive it. Every other touch goes to CGame's down, up and move handlers, and
 * every finger lift first calls CUI.msgBoxTurnOff. In MODE_FISHING the joystick is bypassed
 * entirely.
 */
package com.tordanor.piratesfree.game;

import android.view.MotionEvent;

//------------------------------------------------------------------------------
// CControllers
//------------------------------------------------------------------------------
public final class CControllers 
{	
	/**
	 * -1 means no finger holds the joystick; at most one pointer id owns it at a time.
	 */
	private static int      JoystickId = -1;
		
	//--------------------------------------------------------------------------
	// init
	//--------------------------------------------------------------------------
	public static void init()
	{
		CJoystick1.init();
		CJoystick2.init();
	}	
	
	//--------------------------------------------------------------------------
	// onTouchEvent
	//--------------------------------------------------------------------------
	public static void onTouchEvent(MotionEvent e)
    {
		int action = e.getAction();
		int actionMasked = action & MotionEvent.ACTION_MASK;
		// The upper bits give the index of the pointer this event is about; its id is matched
		// below to find its coordinates.
		int pid = e.getPointerId(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		
		// Coordinates of the pointer the event is about; they stay 0 if its id is not among the
		// event's pointers.
		float actionX = 0;
        float actionY = 0;
        for (int i = 0; i < e.getPointerCount(); i++)
        {
        	int id = e.getPointerId(i);
        	if (id == pid)
        	{
        		actionX = e.getX(i);
            	actionY = e.getY(i);        		
        	}        	        	
        }
        
		if (actionMasked == MotionEvent.ACTION_DOWN)
        {
			// MODE_FISHING never uses the joystick; every touch goes to the game.
			if (CJoystick1.isInside(actionX, actionY) && (CGame.Mode != CGame.MODE_FISHING))
            {
				JoystickId = pid;
				CJoystick1.onActionDown(actionX, actionY);
            }
            else
            {
            	CGame.onActionDown(actionX, actionY);	
            }
            
        }
		else if (actionMasked == MotionEvent.ACTION_UP)
		{
			CUI.msgBoxTurnOff();
			// ACTION_UP is the last finger leaving, so JoystickId is cleared whichever branch ran.
			if (pid == JoystickId && (CGame.Mode != CGame.MODE_FISHING))
            {
				CJoystick1.onActionUp();
            }
            else
            {
            	CGame.onActionUp(actionX, actionY);
            }
            JoystickId = -1;
		}
		else if (actionMasked == MotionEvent.ACTION_POINTER_DOWN)
        {
			// no more than 2 fingers
			if (e.getPointerCount() <= 2)
            {
				// A later finger can claim the joystick only while none holds it. Otherwise it
				// goes to the game. Downs of a third or later finger are ignored, though their ups
				// still reach CGame.onActionUp.
				if ((JoystickId == -1) && (CGame.Mode != CGame.MODE_FISHING))
				{
					if (CJoystick1.isInside(actionX, actionY))
		            {
						JoystickId = pid;
						CJoystick1.onActionDown(actionX, actionY);
		            }
					else
					{
						CGame.onActionDown(actionX, actionY);	
					}
				}
				else
				{
					CGame.onActionDown(actionX, actionY);
				}		        
            }
        }
		else if (actionMasked == MotionEvent.ACTION_POINTER_UP)
        {
			CUI.msgBoxTurnOff();
			// Lifting the joystick finger while others stay down releases the joystick; other
			// lifted fingers reach the game as ups.
			if (pid == JoystickId && (CGame.Mode != CGame.MODE_FISHING))
            {
				CJoystick1.onActionUp();
                JoystickId = -1;
            }
            else
            {
            	CGame.onActionUp(actionX, actionY);
            }
        }
        else if (actionMasked == MotionEvent.ACTION_MOVE) 
        {
        	// A move event carries every pointer, and the joystick pointer feeds CJoystick1. The
        	// game receives a move, at the coordinates found above, only when no pointer holds the
        	// joystick. While the joystick is held, moves of a second finger are not passed on.
        	boolean joystickMoved = false;
        	for (int i = 0; i < e.getPointerCount(); i++)
	        {
	        	int id = e.getPointerId(i);
	        	if (JoystickId == id)
	        	{
	        		actionX = e.getX(i);
	            	actionY = e.getY(i);
	            	CJoystick1.onActionMove(actionX, actionY);
	            	joystickMoved = true;
	        	}        	        	
	        }
        	
        	if (!joystickMoved)
            {
            	CGame.onActionMove(actionX, actionY);
            }
        }
    }
}
