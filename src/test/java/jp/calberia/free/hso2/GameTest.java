package jp.calberia.free.hso2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;

import java.time.Duration;

import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.TextScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Runs the game as a player does: MainActivity in Robolectric, touches on the view, time on the main looper.
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	ActivityController<MainActivity> m_ac;

	@Before
	public void start()
	{
		// Core's fields live on from one test to the next.
		Core.s_iState = 0;
		m_ac = Robolectric.buildActivity(MainActivity.class).setup();
		idle(200);
	}

	static void idle(long lMillis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lMillis));
	}

	// A touch on the cell at column x, row y of the text grid.
	static void touch(int iAction, int x, int y)
	{
		float fX = (TUWnd.s_di.getWidth() - TextScreen.s_iWidth) / 2 + (x + 0.5f) * TextScreen.s_fCW;
		float fY = (TUWnd.s_di.getHeight() - TextScreen.s_iHeight) / 2 + (y + 0.5f) * TextScreen.s_fCH;
		TUWnd.s_di.dispatchTouchEvent(MotionEvent.obtain(0, 0, iAction, fX, fY, 0));
	}

	static void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void restart()
	{
		m_ac.pause().stop().destroy();
		start();
	}

	@Test
	public void startShowsTitle()
	{
		assertEquals(2, Core.s_iState);
		assertTrue(MainCanvas.s_tutTitle[0].m_bPut);
		assertTrue(Core.s_tutBench[0].m_bPut);
		assertEquals(String.format("%03d", Core.m_iBenchScore), Core.s_tutBench[1].m_sText);
		assertEquals(String.format("%08d", Core.m_iHiScore), Core.s_tutScore[3].m_sText);
		assertFalse(Core.s_tutSpeed[0].m_bPut);
	}

	@Test
	public void raceSteersBothWays()
	{
		// The title text has no listener: the touch is a key and starts a race.
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		assertEquals(4, Core.s_iState);
		assertEquals(0, Core.m_lBench);
		assertEquals(80 * 60, Core.s_iTime);
		idle(200);
		float fX = Core.s_fX;
		assertTrue(fX > 0);
		touch(MotionEvent.ACTION_UP, 20, 20);
		idle(200);
		assertTrue(Core.s_fX < fX);
		idle(1000);
		assertEquals("78", Core.s_tutSpeed[3].m_sText);
		assertTrue(Integer.parseInt(Core.s_tutSpeed[0].m_sText) > 10);
		assertTrue(Core.s_tutSpeed[0].m_bPut);
		assertFalse(Core.s_tutBench[0].m_bPut);
	}

	@Test
	public void gameOverSavesHighScore()
	{
		tap(0, 70);
		// Weave on the road for 4 s, then hold and run off it to the right.
		for (int i = 0; i < 40; i++)
		{
			touch(i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 0, 70);
			idle(100);
		}
		assertEquals(4, Core.s_iState);
		touch(MotionEvent.ACTION_DOWN, 0, 70);
		idle(2000);
		assertEquals(5, Core.s_iState);
		assertTrue(MainCanvas.s_tutGameOver[0].m_bPut);
		int iHiScore = Core.m_iHiScore;
		assertTrue(iHiScore > 0);
		touch(MotionEvent.ACTION_UP, 0, 70);
		// The wait after game over is 60 ticks: the touch falls on the benchmark button's place
		// (hidden in a race) and is a key, taken only once the wait is over.
		tap(16, 60);
		assertEquals(5, Core.s_iState);
		idle(1000);
		tap(16, 60);
		assertEquals(2, Core.s_iState);
		assertEquals(0, Core.m_lBench);

		Core.m_iHiScore = 0;
		restart();
		assertEquals(iHiScore, Core.m_iHiScore);
		assertEquals(String.format("%08d", iHiScore), Core.s_tutScore[3].m_sText);
	}

	@Test
	public void benchmarkKeepsBestScore()
	{
		tap(17, 61);
		assertTrue(Core.m_lBench != 0);
		// It ends by the wall clock after 5 s.
		for (int i = 0; i < 10000 && Core.m_lBench != 0; i++)
			idle(10);
		assertEquals(5, Core.s_iState);
		int iBench = Core.m_iBenchScore;
		assertTrue(iBench > 0);
		assertEquals(String.format("%03d", iBench), Core.s_tutBench[1].m_sText);

		Core.m_iBenchScore = 0;
		restart();
		assertEquals(iBench, Core.m_iBenchScore);
		assertEquals(String.format("%03d", iBench), Core.s_tutBench[1].m_sText);
	}

	@Test
	public void softKeysPauseAndQuit()
	{
		MainActivity act = m_ac.get();
		Menu menu = shadowOf(act).getOptionsMenu();
		assertEquals("順位", menu.findItem(0).getTitle());
		assertEquals("終了", menu.findItem(1).getTitle());
		tap(0, 70);
		idle(100);
		assertEquals("中断", menu.findItem(0).getTitle());
		shadowOf(act).clickMenuItem(0);
		int iTime = Core.s_iTime;
		idle(1000);
		assertEquals(iTime, Core.s_iTime);
		shadowOf(act).clickMenuItem(0);
		idle(1000);
		assertTrue(Core.s_iTime < iTime);
		shadowOf(act).clickMenuItem(1);
		assertTrue(act.isFinishing());
	}
}
