/*
 * Simulates a top-down car-dodging road game in static shared state: a two-segment road window, up
 * to eight enemy cars held in parallel arrays, and the player's position, speed, score and timer.
 * Each timer tick, wm_timer runs nextFrame, which moves the road, the player and the enemies,
 * resolves collisions, spawns cars through appearEnemy and ends the run through GameOver. start
 * resets everything and can begin a five-second benchmark. keyDown and keyUp set the push flag
 * that steers the car. The high score and benchmark results are saved through saveGame and read
 * back through loadGame.
 */
package jp.calberia.free.hso2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUJLib;
import jp.calberia.free.nstu.TULib;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.tuar.ActivityEx;

public class Core
{
	/**
	 * Per-slot enemy type from 0 to 3, or -1 for a free slot; s_fEY is the distance ahead of the
	 * player (positive is farther away), and s_fES is the enemy's speed.
	 */
	public static int[] s_iET = new int[8];
	public static float[] s_fEX = new float[8], s_fEY = new float[8], s_fES = new float[8];
	/**
	 * s_fDistance is progress through the current 7000-unit segment; the A fields describe the
	 * segment ahead and the B fields the current one (centre x, curve type, lane code).
	 */
	public static float s_fDistance, s_fSpeed, s_fScore, s_fX, s_fRXA, s_fRXB;
	public static int s_iAppear, s_iState, s_iRTA, s_iRTB, s_iAngle;
	public static int m_iHiScore, s_iTime, s_iLaneA, s_iLaneB, m_iWait;
	public static int m_iBenchArea, m_iBenchScore;
	public static long m_lBench;
	public static boolean s_push, s_bPause, m_bPush;

	public static TUText[] s_tutSpeed, s_tutScore, s_tutBench;

	/**
	 * Fills the first free slot and returns false when all eight are taken; the type checks run in
	 * a cascade, so at speed 300 the type 3 check fails and type 2 is tried with a 1-in-6 chance.
	 */
	public static boolean appearEnemy()
	{
		int i = 0;

		for (i = 0; i < 8; i++)
			if (s_iET[i] < 0)
				break;

		if (i == 8)
			return false;

		if (s_fSpeed > 350 && TULib.RND_get(8) == 0)
		{
			s_iET[i] = 3;
			s_fES[i] = s_fSpeed;
		}
		else
		{
			if (s_fSpeed > 280 && TULib.RND_get(6) == 0)
			{
				s_iET[i] = 2;
				s_fES[i] = 270;
			}
			else
			{
				if (s_fSpeed > 190 && TULib.RND_get(4) == 0)
				{
					s_iET[i] = 1;
					s_fES[i] = 180;
				}
				else
				{
					s_iET[i] = 0;
					s_fES[i] = 90;
				}
			}
		}

		// Lane codes 9, 10 and 11 divide by 3 to give 3, so on those roads cars spawn at offsets
		// -320, 0 or 320; lane 12 uses -480, -160, 160 or 480.
		if(s_iLaneA/3==3)
			s_fEX[i] = getCenter(3500) + (TULib.RND_get(3)-1)*320;
		else
			s_fEX[i] = getCenter(3500) + (TULib.RND_get(4)-2)*320+160;
		s_fEY[i] = 3500;

		// Spawns get more frequent as the score rises: at a score of 2000 the countdown is 5 +
		// 0..79 + 2 frames.
		s_iAppear = (int) (10000 / s_fScore) + TULib.RND_get(80) + 2;
		return true;
	}
	
	public static int collision(int iEnemy)
	{
		return collision(s_fX, -2500, s_fEX[iEnemy], s_fEY[iEnemy]);
	}

	public static int collision(int iEnemyA, int iEnemyB)
	{
		return collision(s_fEX[iEnemyA], s_fEY[iEnemyA], s_fEX[iEnemyB], s_fEY[iEnemyB]);
	}

	/**
	 * Returns 0 unless the cars are within 180 units sideways and 460 units lengthwise; otherwise
	 * it returns ±2 along the longer axis and ±1 along the shorter one, signed by B's position
	 * relative to A, so dx=100, dy=-300 gives -2.
	 */
	public static int collision(float fXA, float fYA, float fXB, float fYB)
	{
		float fX = fXB - fXA; 
		float fAX = Math.abs(fX);
		if (fAX > 180)
			return 0;
		float fY = fYB - fYA;
		float fAY = Math.abs(fY);
		if (fAY > 460)
			return 0;
		return (fAX < fAY ? (fY < 0 ? -2 : 2) : (fX < 0 ? -1 : 1));
	}

	/**
	 * With bTime set, types 1, 2 and 3 add 60, 120 and 300 frames to the timer; type 0 adds
	 * nothing.
	 */
	public static void erase(int iEnemy, boolean bTime)
	{
		if (bTime)
		{
			if (s_iET[iEnemy] == 1)
			{
				s_iTime += 60;
			}
			else if (s_iET[iEnemy] == 2)
			{
				s_iTime += 120;
			}
			else if (s_iET[iEnemy] == 3)
			{
				s_iTime += 300;
			}
		}

		s_iET[iEnemy] = -1;
	}

	/**
	 * Shifting by distance+3500 maps a player-relative y into the two-segment window, where 7000
	 * and above is segment A; a curve moves the centre by 280 per 7000 units, so on a type 0
	 * segment y=3500 lies 140 left of the segment's start.
	 */
	public static float getCenter(float fY)
	{
		fY += (s_fDistance + 3500);
		if (fY >= 7000)
		{
			fY -= 7000;
			float fX = s_fRXA;
			if (s_iRTA == 0)
				fX -= fY * 280 / 7000;
			if (s_iRTA == 2)
				fX += fY * 280 / 7000;
			return fX;
		}
		else
		{
			float fX = s_fRXB;
			if (s_iRTB == 0)
				fX -= fY * 280 / 7000;
			if (s_iRTB == 2)
				fX += fY * 280 / 7000;
			return fX;
		}
	}

	public static float getDD(float fA, float fB)
	{
		// １フレーム中の進行距離を計算する
		// 72km/h ... 1秒間に 20ｍ進む
		// 20ｍ/s ... 1フレームの間に 1／３ｍ進む
		return (fA + fB ) * 1000 / 72 / 60;
	}

	/**
	 * Uses the same boundary as getCenter, since fY+distance<3500 is fY+distance+3500<7000.
	 */
	public static int getRoadType(float fY)
	{
		if (fY + s_fDistance < 3500)
			return s_iRTB;
		else
			return s_iRTA;
	}

	public static float getRoadWidth(float fY)
	{
		// Ｙ座標からｘ軸方向の道幅を算出する
		fY += (s_fDistance + 3500);
		return (fY >= 7000 ? getRoadWidth(fY - 7000, s_iLaneA) : getRoadWidth(fY, s_iLaneB));
	}

	public static float getRoadWidth(float fY, int iLane)
	{
		// Lane 9 is 480 wide and lane 12 is 640 wide; lane 10 widens from 480 to 640 and lane 11
		// narrows from 640 to 480, so lane 10 at fY=3500 is 560.
		return (iLane == 9 ? 480 : (iLane == 12 ? 640 : (iLane == 10 ? 480 + 160 * fY / 7000 : 640 - 160 * fY / 7000)));
	}

	/**
	 * Returns false once GameOver has moved the state off 4, which stops the frame loop in
	 * wm_timer.
	 */
	public static boolean nextFrame()
	{
		// 時間減少
		s_tutSpeed[3].setIntToStringZ(--s_iTime / 60, 2);
		if (s_iTime <= 0)
			GameOver();
		float fMS = s_fSpeed;
// When not spinning, the car gains 0.375 per frame minus a drag of speed/1024, which levels out
// near 384; while spinning it loses speed/512 each frame.
if(s_iAngle==0)
{
	setSpeed((0.125f > 0.375f + fMS - fMS / 1024 ? 0.125f : 0.375f + fMS - fMS / 1024));
}
else
	setSpeed(fMS - fMS / 512);
		s_fDistance += getDD(fMS, s_fSpeed);
		// In a benchmark each frame scores exactly 1, so the benchmark score counts the frames run
		// in five seconds.
		if (m_lBench == 0)
			addScore((s_fSpeed + fMS) / 1024);
		else
			addScore(1);

		if (s_fDistance >= 7000)
		{
			// 道を作成する
			s_fDistance -= 7000;
			// On a segment wrap, A becomes B and the new A starts where the old curve ended
			// (±280), which keeps the road continuous; a curve that would push the centre past
			// ±840 is replaced by a straight.
			s_fRXB = s_fRXA;
			s_iRTB = s_iRTA;
			s_iLaneB = s_iLaneA;
			if (s_iRTB == 0)
				s_fRXA = s_fRXB - 280;
			if (s_iRTB == 2)
				s_fRXA = s_fRXB + 280;
			s_iRTA = TULib.RND_get(3);
			if (s_iRTA == 0 && s_fRXA < -840)
				s_iRTA = 1;
			if (s_iRTA == 2 && s_fRXA > 840)
				s_iRTA = 1;
			// A lane change runs over one segment (10 then 12, 11 then 9) and can only start
			// between two straights once the score passes 2000, with a 1-in-3 chance from lane 9
			// and 1-in-2 from lane 12.
			if (s_iLaneA == 10)
				s_iLaneA = 12;
			else if (s_iLaneA == 11)
				s_iLaneA = 9;
			else if (s_iRTA == 1 && s_iRTB == 1 && s_fScore > 2000 && TULib.RND_get(6 - s_iLaneA / 3) == 0)
			{
				if (s_iLaneA == 9)
					s_iLaneA = 10;
				else
					s_iLaneA = 11;
			}
		}

		boolean push= s_push;

		if (m_lBench == 0)
		{
			// Holding moves the car right and releasing moves it left; a nonzero angle is a spin
			// that drifts the car 5 per frame, and from a negative angle the player must hold to
			// recover, while from a positive angle they must release.
			if (s_iAngle == 0)
			{
				if (push)
					s_fX += 10;
				else
					s_fX -= 10;
			}
			else if (s_iAngle < 0)
			{
				if (push)
					s_iAngle++;
				else
					s_iAngle = -15;
				s_fX += 5;
			}
			else
			{
				if (push)
					s_iAngle = 15;
				else
					s_iAngle--;
				s_fX -= 5;
			}
		}
		else
			s_iAngle = 0;
		m_bPush = push;
		// Leaving the road at the player's row, y=-2500, ends the game.
		if (Math.abs(s_fX - getCenter(-2500)) > getRoadWidth(-2500))
			GameOver();

		for (int i = 0; i < 8; i++)
		{
			if (s_iET[i] < 0)
				continue;

			// 位置係数設定
			// s_fEY[i]はプレイヤー車から見たy座標っぽい(プラス値のときは遠い)
			int iRoad = getRoadType(s_fEY[i]);
			// Enemies move by the player's speed minus their own, so slower cars fall back toward
			// the player.
			float fDD = getDD(s_fSpeed - s_fES[i], fMS - s_fES[i]);
			s_fEY[i] -= fDD;
			// A car passed beyond -3500 earns its time bonus; a car that pulls ahead beyond 4000
			// is dropped with no bonus.
			if (s_fEY[i] < -3500)
				erase(i, true);
			if (s_fEY[i] > 4000)
				erase(i, false);
			if (iRoad == 0)
				s_fEX[i] -= getDD(s_fES[i], s_fES[i]) * 280 / 7000;
			if (iRoad == 2)
				s_fEX[i] += getDD(s_fES[i], s_fES[i]) * 280 / 7000;

			// 車同士の当たり判定
			for (int ii = i + 1; ii < 8; ii++)
			{
				if (s_iET[ii] < 0)
					continue;
				// Overlapping enemies are pushed 50 apart along the colliding axis and take the
				// mean of their two speeds; case 0 skips that averaging.
				switch (collision(i, ii))
				{
				case -2:
					s_fEY[i] += 50;
					s_fEY[ii] -= 50;
					break;
				case -1:
					s_fEX[i] += 50;
					s_fEX[ii] -= 50;
					break;
				case 0:
					continue;
				case 1:
					s_fEX[i] -= 50;
					s_fEX[ii] += 50;
					break;
				case 2:
					s_fEY[i] -= 50;
					s_fEY[ii] += 50;
					break;
				}
				s_fES[i] = (s_fES[i] + s_fES[ii]) / 2;
				s_fES[ii] = s_fES[i];
			}

			// プレイヤー車との当たり判定
			switch (collision(i))
			{
			case -2:
				s_fEY[i] -= 100;
				break;
			case -1:
				s_fEX[i] -= 100;
				break;
			case 0:
				continue;
			case 1:
				s_fEX[i] += 100;
				break;
			// Hitting a car from behind moves a third of the speed gap to it: a player at 300
			// hitting a car at 90 leaves 230 and 160.
			case 2:
				s_fEY[i] += 100;
				float fDS = (s_fSpeed - s_fES[i]) / 3;
				s_fSpeed -= fDS;
				s_fES[i] += fDS;
				break;
			}

			// Any contact spins the player away from the enemy's side and knocks the enemy 100
			// farther out.
			if (s_fX < s_fEX[i])
			{
				s_iAngle = 15;
				s_fEX[i] += 100;
			}
			else
			{
				s_iAngle = -15;
				s_fEX[i] -= 100;
			}

			// 敵車の道から出た処理
			if (m_lBench == 0 && Math.abs(s_fEX[i] - getCenter(s_fEY[i])) > getRoadWidth(s_fEY[i]))
			{
				// Pushing a car off the road scores (type+1)² × 100, so 1600 for type 3, on top of
				// its time bonus.
				addScore((s_iET[i] + 1) * (s_iET[i] + 1) * 100);
				erase(i, true);
			}
		}

		// 敵車を出現させる
		if (fMS > 100 && s_iAppear-- < 0)
			appearEnemy();

		return s_iState == 4;
	}

	public static void setSpeed(float fS)
	{
		s_fSpeed = fS;
		s_tutSpeed[0].setIntToStringZ((int) fS, 3);
	}

	public static void addScore(float fS)
	{
		// ハイスコア設定
		s_fScore += fS;
		if (m_lBench == 0)
			m_iHiScore = (m_iHiScore > (int) s_fScore ? m_iHiScore : (int) (s_fScore));
		s_tutScore[1].setIntToStringZ((int) s_fScore, 8);
		s_tutScore[3].setIntToStringZ(m_iHiScore, 8);
	}

	/**
	 * During a benchmark a crash does not end the run; wm_timer clears m_lBench before calling
	 * this at the five-second mark.
	 */
	public static void GameOver()
	{
		if (m_lBench == 0)
		{
			s_iState = 5;
			m_iWait = 60;
			ActivityEx.setBenchMark(false);

			saveGame();
		}
	}

	public static void keyDown()
	{
		s_push = true;
		
		if(s_iState==2)
			start(0);

		// After a game over, key presses are ignored until the 60-tick wait drops below zero.
		if (s_iState == 5 && m_iWait < 0)
			title();
	}

	public static void keyUp()
	{
		s_push = false;
	}

	public static boolean loadGame()
	{
		try
		{
			DataInputStream dis = TUJLib.openDataInputStreamScratchPad(0);
			// Save layout is a flag byte (0 means no save) followed by the high score, benchmark
			// area and benchmark score as ints, in the same order saveGame writes them.
			if(dis.readByte()==0)
			{
				dis.close();
				return false;
			}
			m_iHiScore = dis.readInt();
			m_iBenchArea = dis.readInt();
			m_iBenchScore = dis.readInt();
			dis.close();
		}
		catch (IOException ioex)
		{
			return false;
		}
		return true;
	}

	public static void saveGame()
	{
		try
		{
			DataOutputStream dos = TUJLib.openDataOutputStreamScratchPad(0);
			dos.writeByte(1);
			dos.writeInt(m_iHiScore);
			dos.writeInt(m_iBenchArea);
			dos.writeInt(m_iBenchScore);
			dos.close();
		}
		catch (IOException ioex)
		{
		}
	}

	public static void start(int iBenchArea)
	{
		// ベンチマークのときは乱数を初期化して計測を開始する
		if (iBenchArea != 0)
		{
			m_iBenchArea = iBenchArea;
			// Resets the library's random counters before timing begins.
			TULib.RND_type = 0;
			TULib.RND_count = 0;
			m_lBench = System.currentTimeMillis();
			ActivityEx.setBenchMark(true);
		}
		else
			m_lBench = 0;

		s_iRTA = 1;
		s_iRTB = 1;
		s_fRXA = 0;
		s_fRXB = 0;
		s_fX = 0;
		s_fSpeed = 0;
		s_fDistance = 0;
		s_fScore = 0;
		s_iAppear = 0;
		s_iAngle = 0;
		// 4800 frames, shown as 80 seconds.
		s_iTime = 60 * 80;
		s_iLaneA = 12;
		s_iLaneB = 12;

		s_iState = 4;

		for (int i = 7; i >= 0; i--)
			s_iET[i] = -1;
	}

	public static void title()
	{
		s_push = false;
		s_bPause = false;
		s_iState = 2;
		ActivityEx.setBenchMark(false);
	}

	public static void wm_timer(int iCount)
	{
		if (s_iState == 0)
			s_iState = 1;

		// At the title screen each call advances RND_count, so the time spent there changes the
		// later random draws.
		m_iWait -= iCount;
		if (s_iState == 2)
		{
			TULib.RND_count++;
			return;
		}

		if (s_bPause)
			return;

		if (m_lBench == 0)
		{
			if (s_iState == 4)
			{
				// iCount is the number of ticks elapsed, and normal play runs one frame per tick.
				while (--iCount >= 0)
					if (!nextFrame())
						return;
			}
		}
		else
		{
			// ベンチマーク中は描画待ちでなければ１フレームずつ進める
			if (!TUBase.s_bRepaint)
				nextFrame();
			if (System.currentTimeMillis() - m_lBench >= 5000)
			{
				// Keeps the best frame count over any benchmark run and then ends the run.
				m_iBenchScore = (m_iBenchScore > (int) s_fScore ? m_iBenchScore : (int) s_fScore);
				s_tutBench[1].setIntToStringZ(m_iBenchScore, 3);
				m_lBench = 0;
				GameOver();
			}
		}
	}
}
