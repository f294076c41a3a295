/*
 * Renders the game's 3D road scene and 2D text overlays, and turns touches into game input, all
 * driven by the shared state in Core. Each paint first calls checkState, which acts only when
 * Core.s_iState differs from the value it last handled. State 1 loads texts and models, assembles
 * the road segments and moves on to 2; states 2, 4 and 5 switch the labels, background and visible
 * texts. wm_paint then draws either the title model or, through drawMain, two road segments, the
 * player car and up to eight enemies, and finally the 2D windows. Touches go to TUWnd buttons
 * first and otherwise to Core.
 */
package jp.calberia.free.hso2;

import android.content.Context;

import java.io.IOException;

import jp.calberia.free.nstu.TUBase;
import jp.calberia.free.nstu.TUBtnListener;
import jp.calberia.free.nstu.TUText;
import jp.calberia.free.nstu.TUWnd;
import jp.calberia.free.tuar.ActivityEx;
import jp.calberia.free.tuar.GLSurfaceViewEx;
import jp.calberia.free.tuar.TextScreen;
import jp.calberia.free.tudj.TU3DLib;
import jp.calberia.free.tudj.TUModel;
import jp.calberia.free.tudj.Transform;

public class MainCanvas extends GLSurfaceViewEx implements TUBtnListener {

	/**
	 * Title and game-over text groups, loaded in state 1 and shown or hidden by checkState.
	 */
	public static TUText[] s_tutTitle;
	public static TUText[] s_tutGameOver;

	static Transform s_tra = new Transform();
    /**
     * Slots 0 to 19 hold loaded models and 20 to 27 hold road segments assembled in checkState, so
     * 28 is exactly enough for the highest index, 27.
     */
    static TUModel []s_tma = new TUModel[28];
	/**
	 * Last state handled by checkState; it starts at 0, so the first differing Core.s_iState
	 * triggers its setup once.
	 */
	int m_iState;

	MainCanvas(Context con){
		super(con);
		// Registers this view as TUWnd.s_di and sets the orthographic flag and viewport values
		// before Core.loadGame runs.
		TUWnd.s_di = this;
		m_iOrtho = 1;
		m_iVPX = 3;
		m_iVPY = 4;

	    Core.loadGame();
	    TU3DLib.s_ma = 100.f;
	}

	// 状態の更新
	public void checkState(){
		// Setup runs only on a change of state, not every frame; without this check state 1 would
		// reload every model on each paint.
		if(m_iState != Core.s_iState){

			m_iState = Core.s_iState;
			if(Core.s_iState == 1){
				try{
				    // The text grid and window size are taken from the current view before any
				    // text is created.
				    TextScreen.init(60,80, m_iVWidth, m_iVHeight);
				    TUWnd.s_wm_size(getHeight(), getWidth());

					// テキスト
			        TUWnd.add(Core.s_tutScore = TUText.create("score.tsv"));
			        TUWnd.add(Core.s_tutBench = TUText.create("bench.tsv"));
			        TUWnd.add(s_tutTitle = TUText.create("title.tsv"));
			        TUWnd.add(Core.s_tutSpeed = TUText.create("speed.tsv"));
			        TUWnd.add(s_tutGameOver = TUText.create("gameover.tsv"));

					Core.s_tutBench[1].setIntToStringZ(Core.m_iBenchScore, 3);
					// The first bench text gets this view as its listener, so pressing it reaches
					// selectExpired.
					Core.s_tutBench[0].setListener(this);
					
					// モデルを読み込む
					s_tma[ 0] = new TUModel("resource:///BNR32-R");
					s_tma[ 1] = new TUModel("resource:///BNR32-Y");
					s_tma[ 2] = new TUModel("resource:///BNR32-W");
					s_tma[ 3] = new TUModel("resource:///BNR32-B");
					s_tma[ 4] = new TUModel("resource:///BNR32-S");
					s_tma[ 5] = new TUModel("resource:///RoadST");  
					s_tma[ 6] = new TUModel("resource:///RoadSS");  
					s_tma[ 7] = new TUModel("resource:///RoadSD");  
					s_tma[ 8] = new TUModel("resource:///RoadSL");  
					s_tma[ 9] = new TUModel("resource:///RoadLT");  
					s_tma[10] = new TUModel("resource:///RoadLS");
					s_tma[11] = new TUModel("resource:///RoadLD");
					s_tma[12] = new TUModel("resource:///RoadLL");
					s_tma[13] = new TUModel("resource:///RoadRT");
					s_tma[14] = new TUModel("resource:///RoadRS");
					s_tma[15] = new TUModel("resource:///RoadRD");
					s_tma[16] = new TUModel("resource:///RoadRL");
					s_tma[17] = new TUModel("resource:///RoadD");
					s_tma[18] = new TUModel("resource:///RoadI");
					s_tma[19] = new TUModel("resource:///Tree");
				}
				catch(IOException e){
					ActivityEx.quit();	// 読み込み失敗したら終了する
				}

				// [0] は自機、[1] ～ [4] は敵車
				// [5] ～ [18] は道路、[19] は木

				// 直線
				s_tma[20] = s_tma[ 5].copy();	// ST
				// Straight segment for lane value 9: trees at x = ±7.8 every 7 units of y from 0
				// to 35, six per side, with road pieces 5 to 8 mirrored at ±1.6, ±3.2, ±4.8 and
				// ±5.3.
				s_tma[20].add(s_tma[19], -7.8f,35,0);	// 木は左右の隅にだけ
				s_tma[20].add(s_tma[19], -7.8f,28,0);
				s_tma[20].add(s_tma[19], -7.8f,21,0);
				s_tma[20].add(s_tma[19], -7.8f,14,0);
				s_tma[20].add(s_tma[19], -7.8f, 7,0);
				s_tma[20].add(s_tma[19], -7.8f, 0,0);
				s_tma[20].add(s_tma[ 6], -5.3f,  0,0);
				s_tma[20].add(s_tma[ 8], -4.8f,  0,0);
				s_tma[20].add(s_tma[ 5], -3.2f,  0,0);
				s_tma[20].add(s_tma[ 7], -1.6f,  0,0);
				s_tma[20].add(s_tma[ 7],  1.6f,  0,0);
				s_tma[20].add(s_tma[ 5],  3.2f,  0,0);
				s_tma[20].add(s_tma[ 8],  4.8f,  0,0);
				s_tma[20].add(s_tma[ 6],  5.3f,  0,0);
				s_tma[20].add(s_tma[19],  7.8f,  0,0);
				s_tma[20].add(s_tma[19],  7.8f, 7,0);
				s_tma[20].add(s_tma[19],  7.8f,14,0);
				s_tma[20].add(s_tma[19],  7.8f,21,0);
				s_tma[20].add(s_tma[19],  7.8f,28,0);
				s_tma[20].add(s_tma[19],  7.8f,35,0);

				// 分岐
				s_tma[22] = s_tma[18].copy();
				s_tma[22].add(s_tma[19], -9.2f,35,0);	// 左端はカーブ状にする
				s_tma[22].add(s_tma[19], -9.06f,28,0);
				s_tma[22].add(s_tma[19], -8.92f,21,0);
				s_tma[22].add(s_tma[19], -8.78f,14,0);
				s_tma[22].add(s_tma[19], -8.64f, 7,0);
				s_tma[22].add(s_tma[19], -8.5f, 0,0);
				s_tma[22].add(s_tma[19],  8.5f, 0,0);
				s_tma[22].add(s_tma[19],  8.64f, 7,0);
				s_tma[22].add(s_tma[19],  8.78f,14,0);
				s_tma[22].add(s_tma[19],  8.92f,21,0);
				s_tma[22].add(s_tma[19],  9.06f,28,0);
				s_tma[22].add(s_tma[19],  9.2f,35,0);

				// Branch piece for lane value 11 narrows the tree line by the same step, from 8.5
				// down to 7.8, mirroring s_tma[22].
				s_tma[23] = s_tma[17].copy();	// 左端はカーブ状にする
				s_tma[23].add(s_tma[19], -7.8f,35,0);
				s_tma[23].add(s_tma[19], -7.94f,28,0);
				s_tma[23].add(s_tma[19], -8.08f,21,0);
				s_tma[23].add(s_tma[19], -8.22f,14,0);
				s_tma[23].add(s_tma[19], -8.36f, 7,0);
				s_tma[23].add(s_tma[19], -8.5f, 0,0);
				s_tma[23].add(s_tma[19],  8.5f, 0,0);
				s_tma[23].add(s_tma[19],  8.36f, 7,0);
				s_tma[23].add(s_tma[19],  8.22f,14,0);
				s_tma[23].add(s_tma[19],  8.08f,21,0);
				s_tma[23].add(s_tma[19],  7.94f,28,0);
				s_tma[23].add(s_tma[19],  7.8f,35,0);

				// Right-lane straight for lane value 12: the s_tma[20] layout spread outward by
				// 1.6, with trees at ±9.4 and an extra piece 5 at ±1.6.
				s_tma[21] = s_tma[8].copy();
				s_tma[21].add(s_tma[19], -9.4f,35,0);	// 木は左右の隅にだけ
				s_tma[21].add(s_tma[19], -9.4f,28,0);
				s_tma[21].add(s_tma[19], -9.4f,21,0);
				s_tma[21].add(s_tma[19], -9.4f,14,0);
				s_tma[21].add(s_tma[19], -9.4f, 7,0);
				s_tma[21].add(s_tma[19], -9.4f, 0,0);
				s_tma[21].add(s_tma[6], -6.9f, 0,0);
				s_tma[21].add(s_tma[8], -6.4f, 0,0);
				s_tma[21].add(s_tma[5], -4.8f, 0,0);
				s_tma[21].add(s_tma[7], -3.2f, 0,0);
				s_tma[21].add(s_tma[5], -1.6f, 0,0);
				s_tma[21].add(s_tma[5],  1.6f, 0,0);
				s_tma[21].add(s_tma[7],  3.2f, 0,0);
				s_tma[21].add(s_tma[5],  4.8f, 0,0);
				s_tma[21].add(s_tma[8],  6.4f, 0,0);
				s_tma[21].add(s_tma[6],  6.9f, 0,0);
				s_tma[21].add(s_tma[19],  9.4f,  0,0);
				s_tma[21].add(s_tma[19],  9.4f, 7,0);
				s_tma[21].add(s_tma[19],  9.4f,14,0);
				s_tma[21].add(s_tma[19],  9.4f,21,0);
				s_tma[21].add(s_tma[19],  9.4f,28,0);
				s_tma[21].add(s_tma[19],  9.4f,35,0);
				
				// 左カーブ
				s_tma[24] = s_tma[9].copy();
				s_tma[24].add(s_tma[19], -10.6f,35,0);	// 左端はカーブ状にする
				s_tma[24].add(s_tma[19], -10.32f,28,0);
				s_tma[24].add(s_tma[19],  -10.04f,21,0);
				s_tma[24].add(s_tma[19],  -9.76f,14,0);
				s_tma[24].add(s_tma[19],  -9.48f, 7,0);
				s_tma[24].add(s_tma[19], -9.2f, 0,0);
				s_tma[24].add(s_tma[10], -5.3f, 0,0);
				s_tma[24].add(s_tma[12], -4.8f, 0,0);
				s_tma[24].add(s_tma[ 9], -3.2f, 0,0);
				s_tma[24].add(s_tma[11], -1.6f, 0,0);
				s_tma[24].add(s_tma[11],  1.6f, 0,0);
				s_tma[24].add(s_tma[ 9],  3.2f, 0,0);
				s_tma[24].add(s_tma[12],  4.8f, 0,0);
				s_tma[24].add(s_tma[10],  5.3f, 0,0);
				s_tma[24].add(s_tma[19],  6.4f, 0,0);
				s_tma[24].add(s_tma[19],  6.12f, 7,0);
				s_tma[24].add(s_tma[19],  5.84f,14,0);
				s_tma[24].add(s_tma[19],  5.56f,21,0);
				s_tma[24].add(s_tma[19],  5.28f,28,0);
				s_tma[24].add(s_tma[19],  5f,35,0);
				
				// Left curve for lane 12: the same lean, shifted outward, with left trees from
				// -10.8 to -12.14 and right trees from 8 to 6.6.
				s_tma[25] = s_tma[12].copy();
				s_tma[25].add(s_tma[19], -12.14f,35,0);	// 左端はカーブ状にする
				s_tma[25].add(s_tma[19], -11.86f,28,0);
				s_tma[25].add(s_tma[19],  -11.58f,21,0);
				s_tma[25].add(s_tma[19],  -11.3f,14,0);
				s_tma[25].add(s_tma[19],  -11.08f, 7,0);
				s_tma[25].add(s_tma[19], -10.8f, 0,0);
				s_tma[25].add(s_tma[10], -6.9f, 0,0);
				s_tma[25].add(s_tma[12], -6.4f, 0,0);
				s_tma[25].add(s_tma[ 9], -4.8f, 0,0);
				s_tma[25].add(s_tma[11], -3.2f, 0,0);
				s_tma[25].add(s_tma[ 9], -1.6f, 0,0);
				s_tma[25].add(s_tma[ 9],  1.6f, 0,0);
				s_tma[25].add(s_tma[11],  3.2f, 0,0);
				s_tma[25].add(s_tma[ 9],  4.8f, 0,0);
				s_tma[25].add(s_tma[12],  6.4f, 0,0);
				s_tma[25].add(s_tma[10],  6.9f, 0,0);
				s_tma[25].add(s_tma[19],  8f, 0,0);
				s_tma[25].add(s_tma[19],  7.72f, 7,0);
				s_tma[25].add(s_tma[19],  7.44f,14,0);
				s_tma[25].add(s_tma[19],  7.16f,21,0);
				s_tma[25].add(s_tma[19],  6.88f,28,0);
				s_tma[25].add(s_tma[19],  6.6f,35,0);

				// 右カーブ
				s_tma[26] = s_tma[13].copy();
				s_tma[26].add(s_tma[19], -5f, 35, 0);
				s_tma[26].add(s_tma[19], -5.28f,28,0);
				s_tma[26].add(s_tma[19], -5.56f,21,0);
				s_tma[26].add(s_tma[19], -5.84f,14,0);
				s_tma[26].add(s_tma[19], -6.12f, 7,0);
				s_tma[26].add(s_tma[19], -6.4f, 0,0);
				s_tma[26].add(s_tma[14], -5.3f, 0,0);
				s_tma[26].add(s_tma[16], -4.8f, 0,0);
				s_tma[26].add(s_tma[13], -3.2f, 0,0);
				s_tma[26].add(s_tma[15], -1.6f, 0,0);
				s_tma[26].add(s_tma[15],  1.6f, 0,0);
				s_tma[26].add(s_tma[13],  3.2f, 0,0);
				s_tma[26].add(s_tma[16],  4.8f, 0,0);
				s_tma[26].add(s_tma[14],  5.3f, 0,0);
				s_tma[26].add(s_tma[19],  9.2f,  0,0);
				s_tma[26].add(s_tma[19],  9.48f, 7,0);
				s_tma[26].add(s_tma[19],  9.76f,14,0);
				s_tma[26].add(s_tma[19], 10.04f,21,0);
				s_tma[26].add(s_tma[19], 10.32f,28,0);
				s_tma[26].add(s_tma[19], 10.6f,35,0);
				
				// Right curve for lane 12 mirrors s_tma[25] in the same way.
				s_tma[27] = s_tma[16].copy();
				s_tma[27].add(s_tma[19], -6.6f, 35, 0);
				s_tma[27].add(s_tma[19], -6.88f,28,0);
				s_tma[27].add(s_tma[19], -7.16f,21,0);
				s_tma[27].add(s_tma[19], -7.44f,14,0);
				s_tma[27].add(s_tma[19], -7.72f, 7,0);
				s_tma[27].add(s_tma[19], -8f, 0,0);
				s_tma[27].add(s_tma[14], -6.9f, 0,0);
				s_tma[27].add(s_tma[16], -6.4f, 0,0);
				s_tma[27].add(s_tma[13], -4.8f, 0,0);
				s_tma[27].add(s_tma[15], -3.2f, 0,0);
				s_tma[27].add(s_tma[13], -1.6f, 0,0);
				s_tma[27].add(s_tma[13],  1.6f, 0,0);
				s_tma[27].add(s_tma[15],  3.2f, 0,0);
				s_tma[27].add(s_tma[13],  4.8f, 0,0);
				s_tma[27].add(s_tma[16],  6.4f, 0,0);
				s_tma[27].add(s_tma[14],  6.9f, 0,0);
				s_tma[27].add(s_tma[19],  10.8f,  0,0);
				s_tma[27].add(s_tma[19], 11.08f, 7,0);
				s_tma[27].add(s_tma[19], 11.3f,14,0);
				s_tma[27].add(s_tma[19], 11.58f,21,0);
				s_tma[27].add(s_tma[19], 11.86f,28,0);
				s_tma[27].add(s_tma[19], 12.14f,35,0);
				
				// The score text is refreshed with zero added and shown, then the state becomes 2;
				// m_iState is still 1, so the next checkState call runs the state 2 setup.
				Core.addScore(0.f);
				TUWnd.s_setPut(Core.s_tutScore, true);
				Core.s_iState = 2;
			}
			else if(Core.s_iState == 2){
				// Title screen: black background, the two soft labels, and only the title and
				// bench texts visible.
				setBackgroundOfRGB(0x000000);
				setSoftLabel(0, "順位");
				setSoftLabel(1, "終了");
				TUWnd.s_setPut(s_tutTitle, true);
				TUWnd.s_setPut(Core.s_tutBench, true);
				TUWnd.s_setPut(Core.s_tutSpeed, false);
				TUWnd.s_setPut(s_tutGameOver, false);
			}
			else if(Core.s_iState == 4){
				// Play: title and bench hidden and speed shown; the game-over text stays hidden
				// from state 2.
				setBackgroundOfARGB1555(1, 13, 27, 8);
				setSoftLabel(0, "中断");
				TUWnd.s_setPut(s_tutTitle, false);
				TUWnd.s_setPut(Core.s_tutBench, false);
				TUWnd.s_setPut(Core.s_tutSpeed, true);
			}
			else if(Core.s_iState == 5){
				// Game over keeps the play background and speed text and adds the game-over text.
				setSoftLabel(0, "順位");
				TUWnd.s_setPut(s_tutGameOver, true);
			}
		}
	}

	// モデルを表示する

	void drawStraight(float x, float y, int l){
		// Only lane values 9 to 12 draw a straight; any other value draws nothing for this
		// segment.
		switch(l){
		case 9:	// 左車線
			TU3DLib.renderTranslate(s_tma[20], x, y, 0);
			break;
		case 10: // 分岐点(建物)
			TU3DLib.renderTranslate(s_tma[22], x,y,0);
			break;
		case 11: // 分岐点(道路)
			TU3DLib.renderTranslate(s_tma[23], x,y,0);
			break;
		case 12:	// 右車線
			TU3DLib.renderTranslate(s_tma[21], x,y,0);
			break;
		}
	}
	
	/**
	 * Curves exist only for lanes 9 and 12; a value of 10 or 11 draws nothing.
	 */
	void drawCurveL(float x, float y, int l){
		switch(l){
		case 9:	// 左車線
			TU3DLib.renderTranslate(s_tma[24], x, y, 0);
			break;
		case 12:	// 右車線
			TU3DLib.renderTranslate(s_tma[25], x,y,0);
			break;
		}
	}

	void drawCurveR(float x, float y, int l){
		switch(l){
		case 9:	// 左車線
			TU3DLib.renderTranslate(s_tma[26], x, y, 0);
			break;
		case 12:	// 右車線
			TU3DLib.renderTranslate(s_tma[27], x,y,0);
			break;
		}
	}

	void drawMain(){

		// ステージを表示する
		switch(Core.s_iRTB){
		case 0:
			drawCurveL(Core.s_fRXB, -Core.s_fDistance, Core.s_iLaneB);
			break;
		case 1:
			drawStraight(Core.s_fRXB, -Core.s_fDistance, Core.s_iLaneB);
			break;
		case 2:
			drawCurveR(Core.s_fRXB, -Core.s_fDistance, Core.s_iLaneB);
			break;
		}
		switch(Core.s_iRTA){
		case 0:
			drawCurveL(Core.s_fRXA, -Core.s_fDistance+7000.f, Core.s_iLaneA);
			break;
		case 1:
			drawStraight(Core.s_fRXA, -Core.s_fDistance+7000.f, Core.s_iLaneA);
			break;
		case 2:
			drawCurveR(Core.s_fRXA, -Core.s_fDistance+7000.f, Core.s_iLaneA);
			break;
		}
		
		
		// Only the sign of s_iAngle matters: any positive angle gives a tilt of 10, any negative
		// one -10, and zero none; the player stays at the fixed y of -2500.
		float fTilt = 0;
		if(Core.s_iAngle > 0){
			fTilt = 10;
		}				
		if(Core.s_iAngle < 0){
			fTilt = -10;
		}				
		TU3DLib.renderTranslateRotate(s_tma[0], Core.s_fX, -2500.f, 0, 0, 0, 1, fTilt);

		// 敵車を表示する
		for(int i=0; i<8; i++){
			int t = Core.s_iET[i];
			if(t >= 0){
				TU3DLib.renderTranslate(s_tma[t+1], Core.s_fEX[i], Core.s_fEY[i], 0);
			}
		}
	}

	/**
	 * checkState must run first on each paint so that state 1's loading finishes before anything
	 * renders; states below 2 draw nothing.
	 */
	public void wm_paint(){

		// 各画面の処理を行う
		checkState();

		// 表示できる状態の場合
		if(Core.s_iState >= 2){
			// 3D画面を表示する
			TU3DLib.setParallelView(4800,6400);
			// The camera sits at z 10000 looking at the origin with z as up, over a parallel view
			// of 4800 by 6400.
			TU3DLib.lookAt(
					0,-10,10000,
					0,0,0,
					0,0,1);
			// The title state shows only the player model; every state from 3 up runs drawMain.
			if(Core.s_iState == 2){
				TU3DLib.render(s_tma[0], null);
			}
			else{
				drawMain();
			}
			
			// 2D画面を表示する
			to2D();
			// to2D switches modes before TUWnd.putAll, so the texts are drawn over the 3D scene.
			TUWnd.putAll();
		}
	}

	// なにかボタンがおされた
	public boolean selectExpired(TUWnd tuw) {
		// Only on the title screen does a button press start a game, passing the view width; in
		// every other state it returns false.
		if(Core.s_iState == 2){
			Core.start(getWidth());
			return true;
		}
		return false;
	}

	public boolean onTouchDown(float x, float y) {
		// おされた場所をTUBaseのstaticに登録する
		TUBase.setMouseXY(x, y);
		// setMouseXY must come first because the TUWnd buttons are tested against the stored
		// position; a touch that no window button takes becomes Core.keyDown.
		if(!TUWnd.onTouchDown())	// どのTUWndのボタンもおされなかったら
			Core.keyDown();	// 全画面に対するボタン

		return true;
	}
	public boolean onTouchUp(float x, float y) {
		// A release always reaches Core.keyUp, even when a window button took the press.
		Core.keyUp();	// 全画面に対するボタン
		return true;
	}

}
