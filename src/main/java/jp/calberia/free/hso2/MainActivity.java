package jp.calberia.free.hso2;

import android.os.Bundle;

import jp.calberia.free.tuar.ActivityEx;

public class MainActivity extends ActivityEx
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new MainCanvas(this));
	}

	@Override
	public void wm_timer(int iCount)
	{
		Core.wm_timer(iCount);
	}

	@Override
	public void wm_softKey(int iKey)
	{
		// 0 is 中断 in a race (順位 elsewhere, with no ranking), 1 is 終了.
		if (iKey == 1)
			quit();
		else if (Core.s_iState == 4)
			Core.s_bPause = !Core.s_bPause;
	}
}
