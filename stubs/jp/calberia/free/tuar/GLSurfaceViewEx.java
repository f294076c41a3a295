// Stands in for the maker's GL view in jp.calberia.free.tuar: frames are painted with a Canvas
// into a bitmap that onDraw shows.
package jp.calberia.free.tuar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import jp.calberia.free.nstu.TUBase;

public abstract class GLSurfaceViewEx extends View
{
	// m_iVPX:m_iVPY is the shape of the virtual screen, m_iVWidth x m_iVHeight its size in pixels.
	public int m_iOrtho, m_iVPX, m_iVPY, m_iVWidth, m_iVHeight;
	public Canvas m_can;
	Bitmap m_bmp;
	int m_iBack = Color.BLACK;

	public GLSurfaceViewEx(Context con)
	{
		super(con);
		((ActivityEx) con).m_view = this;
	}

	public abstract void wm_paint();

	public abstract boolean onTouchDown(float x, float y);

	public abstract boolean onTouchUp(float x, float y);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// The largest m_iVPX:m_iVPY rectangle in the view.
		m_iVWidth = Math.min(w, h * m_iVPX / m_iVPY);
		m_iVHeight = m_iVWidth * m_iVPY / m_iVPX;
		m_bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		m_can = new Canvas(m_bmp);
	}

	void paint()
	{
		if (m_can == null)
			return;
		TUBase.s_bRepaint = true;
		to2D();
		m_can.drawColor(m_iBack);
		wm_paint();
		TUBase.s_bRepaint = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c)
	{
		if (m_bmp != null)
			c.drawBitmap(m_bmp, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			return onTouchDown(e.getX(), e.getY());
		if (e.getAction() == MotionEvent.ACTION_UP)
			return onTouchUp(e.getX(), e.getY());
		return true;
	}

	public void setBackgroundOfRGB(int iRGB)
	{
		m_iBack = 0xff000000 | iRGB;
	}

	// Five bits a colour channel, widened to eight.
	public void setBackgroundOfARGB1555(int a, int r, int g, int b)
	{
		m_iBack = Color.argb(a * 255, r * 255 / 31, g * 255 / 31, b * 255 / 31);
	}

	// Drawing is in the view's pixels from here on.
	public void to2D()
	{
		m_can.setMatrix(null);
	}

	public void setSoftLabel(int i, String s)
	{
		ActivityEx act = (ActivityEx) getContext();
		act.m_saSoft[i] = s;
		act.invalidateOptionsMenu();
	}
}
