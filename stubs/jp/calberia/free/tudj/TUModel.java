// Stands in for the maker's GL renderer in jp.calberia.free.tudj: a model is its placeholder image
// from the assets, 10 pixels a model unit and centred on its origin, with the models added to it.
package jp.calberia.free.tudj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.calberia.free.tuar.ActivityEx;

public class TUModel
{
	Bitmap m_bmp;
	float m_fX, m_fY;
	ArrayList<TUModel> m_al = new ArrayList<TUModel>();

	TUModel()
	{
	}

	public TUModel(String sName) throws IOException
	{
		InputStream is = ActivityEx.s_act.getAssets().open(sName.substring("resource:///".length()));
		m_bmp = BitmapFactory.decodeStream(is);
		is.close();
	}

	public TUModel copy()
	{
		TUModel tm = new TUModel();
		tm.m_bmp = m_bmp;
		tm.m_al.addAll(m_al);
		return tm;
	}

	public void add(TUModel tm, float x, float y, float z)
	{
		TUModel tmAdd = tm.copy();
		tmAdd.m_fX = x;
		tmAdd.m_fY = y;
		m_al.add(tmAdd);
	}

	// Draws at the canvas's origin, in world units with +y up.
	void draw(Canvas c)
	{
		c.save();
		c.translate(m_fX * TU3DLib.s_ma, m_fY * TU3DLib.s_ma);
		c.save();
		c.scale(TU3DLib.s_ma / 10, -TU3DLib.s_ma / 10);
		c.drawBitmap(m_bmp, -m_bmp.getWidth() / 2f, -m_bmp.getHeight() / 2f, null);
		c.restore();
		for (TUModel tm : m_al)
			tm.draw(c);
		c.restore();
	}
}
