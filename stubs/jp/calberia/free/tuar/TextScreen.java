// Stands in for the maker's library jp.calberia.free.tuar: the text grid over the virtual screen.
package jp.calberia.free.tuar;

public class TextScreen
{
	public static int s_iWidth, s_iHeight;
	public static float s_fCW, s_fCH;

	public static void init(int iColumns, int iRows, int iWidth, int iHeight)
	{
		s_iWidth = iWidth;
		s_iHeight = iHeight;
		s_fCW = (float) iWidth / iColumns;
		s_fCH = (float) iHeight / iRows;
	}
}
