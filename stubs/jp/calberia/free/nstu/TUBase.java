// Stands in for the maker's library jp.calberia.free.nstu: the state that its parts share.
package jp.calberia.free.nstu;

public class TUBase
{
	// True from a paint being asked for until it is done.
	public static boolean s_bRepaint;
	public static float s_fMouseX, s_fMouseY;

	public static void setMouseXY(float x, float y)
	{
		s_fMouseX = x;
		s_fMouseY = y;
	}
}
