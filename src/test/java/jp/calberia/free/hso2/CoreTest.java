/*
 * Calls Core's static functions directly, with no activity. Each test sets the static fields it
 * reads, since they keep their values from one test to the next.
 */
package jp.calberia.free.hso2;

import static org.junit.Assert.*;

import org.junit.Test;

// The rules that the race rests on.
public class CoreTest
{
	@Test
	public void collisionBySide()
	{
		// A gap of 181 in x or 461 in y gives no hit (0). The sign follows the side of the second
		// point: ±1 for an x offset of 170 and ±2 for a y offset of 400.
		assertEquals(0, Core.collision(0, 0, 181, 0));
		assertEquals(0, Core.collision(0, 0, 0, 461));
		assertEquals(1, Core.collision(0, 0, 170, 100));
		assertEquals(-1, Core.collision(0, 0, -170, -100));
		assertEquals(2, Core.collision(0, 0, 100, 400));
		assertEquals(-2, Core.collision(0, 0, -100, -400));
	}

	@Test
	public void roadWidthAndCentre()
	{
		assertEquals(480, Core.getRoadWidth(3500, 9), 0);
		assertEquals(640, Core.getRoadWidth(3500, 12), 0);
		assertEquals(480, Core.getRoadWidth(0, 10), 0);
		// Lanes 10 and 11 change the width, 10 from 480 toward 640 and 11 back. Both give 560 at
		// 3500, halfway between the two widths.
		assertEquals(560, Core.getRoadWidth(3500, 10), 0);
		assertEquals(640, Core.getRoadWidth(0, 11), 0);
		assertEquals(560, Core.getRoadWidth(3500, 11), 0);

		// The near piece B is a left curve in lane 9, the far piece A a right curve in lane 12.
		Core.s_fDistance = 0;
		Core.s_iLaneB = 9;
		Core.s_iRTB = 0;
		Core.s_fRXB = 100;
		Core.s_iLaneA = 12;
		Core.s_iRTA = 2;
		Core.s_fRXA = -180;
		assertEquals(480, Core.getRoadWidth(-2500), 0);
		assertEquals(640, Core.getRoadWidth(4000), 0);
		// Type 0 takes 140 off s_fRXB, and type 2 adds 140 to s_fRXA.
		assertEquals(100 - 140, Core.getCenter(0), 0.01);
		assertEquals(-180 + 140, Core.getCenter(7000), 0.01);
	}

	@Test
	public void ninthEnemyRefused()
	{
		Core.s_fSpeed = 100;
		Core.s_fScore = 100;
		for (int i = 0; i < 8; i++)
			Core.s_iET[i] = -1;
		for (int i = 0; i < 8; i++)
			assertTrue(Core.appearEnemy());
		// The ninth call is refused once all eight slots of s_iET are taken, and every slot then
		// holds type 0.
		assertFalse(Core.appearEnemy());
		for (int i = 0; i < 8; i++)
			assertEquals(0, Core.s_iET[i]);
	}

	@Test
	public void eraseGivesTimeByType()
	{
		int[] iaBonus = { 0, 60, 120, 300 };
		for (int t = 0; t < 4; t++)
		{
			Core.s_iTime = 1000;
			Core.s_iET[0] = t;
			Core.erase(0, true);
			assertEquals(1000 + iaBonus[t], Core.s_iTime);
			assertEquals(-1, Core.s_iET[0]);
		}
		Core.s_iTime = 1000;
		Core.s_iET[0] = 3;
		Core.erase(0, false);
		assertEquals(1000, Core.s_iTime);
	}
}
