// Stands in for the maker's library jp.calberia.free.tuar: the activity, its loop and its soft keys.
package jp.calberia.free.tuar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;

public abstract class ActivityEx extends Activity
{
	public static ActivityEx s_act;
	static boolean s_bBench;

	GLSurfaceViewEx m_view;
	String[] m_saSoft = new String[2];
	Handler m_h = new Handler(Looper.getMainLooper());
	// Milliseconds times 60, so that 1000 of them make one tick and the remainder is carried.
	long m_lTick;

	Runnable m_run = new Runnable()
	{
		public void run()
		{
			int iCount = (int) ((SystemClock.uptimeMillis() * 60 - m_lTick) / 1000);
			m_lTick += iCount * 1000L;
			wm_timer(iCount);
			m_view.paint();
			m_h.postDelayed(this, s_bBench ? 0 : 1000 / 60);
		}
	};

	// The ticks of 1/60 s since the last call.
	public abstract void wm_timer(int iCount);

	public abstract void wm_softKey(int iKey);

	public static void setBenchMark(boolean bBench)
	{
		s_bBench = bBench;
	}

	public static void quit()
	{
		s_act.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		s_act = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_lTick = SystemClock.uptimeMillis() * 60;
		m_h.post(m_run);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		m_h.removeCallbacks(m_run);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		for (int i = 0; i < m_saSoft.length; i++)
			if (m_saSoft[i] != null)
				menu.add(0, i, i, m_saSoft[i]).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		wm_softKey(item.getItemId());
		return true;
	}
}
