// Stands in for the maker's GL renderer in jp.calberia.free.tudj: a parallel view from above,
// drawn with the view's Canvas.
package jp.calberia.free.tudj;

import android.graphics.Canvas;

import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.GLSurfaceViewEx;

public class TU3DLib
{
	// World units in a model unit.
	public static float s_ma;
	static float s_fWidth, s_fHeight;

	// The world size that the virtual screen shows.
	public static void setParallelView(float fWidth, float fHeight)
	{
		s_fWidth = fWidth;
		s_fHeight = fHeight;
	}

	// Looks down on the centre, +x right and +y up the screen.
	public static void lookAt(float fEX, float fEY, float fEZ, float fCX, float fCY, float fCZ, float fUX, float fUY, float fUZ)
	{
		GLSurfaceViewEx glv = TUWnd.s_di;
		glv.to2D();
		glv.m_can.translate(glv.getWidth() / 2f, glv.getHeight() / 2f);
		glv.m_can.scale(glv.m_iVWidth / s_fWidth, -glv.m_iVHeight / s_fHeight);
		glv.m_can.translate(-fCX, -fCY);
	}

	public static void render(TUModel tm, Transform tra)
	{
		Canvas c = TUWnd.s_di.m_can;
		c.save();
		if (tra != null)
			c.concat(tra);
		tm.draw(c);
		c.restore();
	}

	public static void renderTranslate(TUModel tm, float x, float y, float z)
	{
		renderTranslateRotate(tm, x, y, z, 0, 0, 1, 0);
	}

	// Seen from above, only a turn about z shows.
	public static void renderTranslateRotate(TUModel tm, float x, float y, float z, float fAX, float fAY, float fAZ, float fDegree)
	{
		Canvas c = TUWnd.s_di.m_can;
		c.save();
		c.translate(x, y);
		c.rotate(fDegree * fAZ);
		tm.draw(c);
		c.restore();
	}
}
