// Stands in for the maker's library jp.calberia.free.nstu: windows placed on the TextScreen grid,
// drawn with a Canvas in place of the GL renderer.
package jp.calberia.free.nstu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tuar.TextScreen;

public class TUWnd
{
	public static GLSurfaceViewEx s_di;
	static ArrayList<TUWnd> s_al = new ArrayList<TUWnd>();
	static int s_iHeight, s_iWidth;
	static Paint s_paint = new Paint();

	// Column and row in TextScreen cells; a character is 2 columns wide and 3 rows high.
	int m_iX, m_iY;
	public String m_sText = "";
	public boolean m_bPut;
	TUBtnListener m_tbl;

	public static void s_wm_size(int iHeight, int iWidth)
	{
		s_iHeight = iHeight;
		s_iWidth = iWidth;
	}

	public static void add(TUWnd[] tuwa)
	{
		for (TUWnd tuw : tuwa)
			s_al.add(tuw);
	}

	public static void s_setPut(TUWnd[] tuwa, boolean bPut)
	{
		for (TUWnd tuw : tuwa)
			tuw.m_bPut = bPut;
	}

	public static void putAll()
	{
		Canvas c = s_di.m_can;
		s_paint.setTypeface(Typeface.MONOSPACE);
		s_paint.setTextSize(3 * TextScreen.s_fCH);
		for (TUWnd tuw : s_al)
		{
			if (!tuw.m_bPut)
				continue;
			RectF r = tuw.getRect();
			// A button is a blue box; other texts lie on a dark box, readable on any background.
			s_paint.setColor(tuw.m_tbl != null ? 0xff2050d0 : 0x80000000);
			c.drawRect(r, s_paint);
			s_paint.setColor(0xffffffff);
			c.drawText(tuw.m_sText, r.left, r.bottom - 0.7f * TextScreen.s_fCH, s_paint);
		}
	}

	public static boolean onTouchDown()
	{
		for (TUWnd tuw : s_al)
			if (tuw.m_bPut && tuw.m_tbl != null && tuw.getRect().contains(TUBase.s_fMouseX, TUBase.s_fMouseY))
				return tuw.m_tbl.selectExpired(tuw);
		return false;
	}

	// The window in view pixels: the virtual screen is centred in the view.
	RectF getRect()
	{
		float fX = (s_iWidth - TextScreen.s_iWidth) / 2 + m_iX * TextScreen.s_fCW;
		float fY = (s_iHeight - TextScreen.s_iHeight) / 2 + m_iY * TextScreen.s_fCH;
		return new RectF(fX, fY, fX + 2 * m_sText.length() * TextScreen.s_fCW, fY + 3 * TextScreen.s_fCH);
	}

	public void setListener(TUBtnListener tbl)
	{
		m_tbl = tbl;
	}
}
