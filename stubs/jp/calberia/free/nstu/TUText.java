// Stands in for the maker's library jp.calberia.free.nstu: text windows read from the assets.
package jp.calberia.free.nstu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import jp.calberia.free.tuar.ActivityEx;

public class TUText extends TUWnd
{
	// One window a line: column, row and text, separated by tabs.
	public static TUText[] create(String sFile) throws IOException
	{
		BufferedReader br = new BufferedReader(new InputStreamReader(ActivityEx.s_act.getAssets().open(sFile), "UTF-8"));
		ArrayList<TUText> al = new ArrayList<TUText>();
		for (String s; (s = br.readLine()) != null;)
		{
			String[] sa = s.split("\t");
			TUText tut = new TUText();
			tut.m_iX = Integer.parseInt(sa[0]);
			tut.m_iY = Integer.parseInt(sa[1]);
			tut.m_sText = sa[2];
			al.add(tut);
		}
		br.close();
		return al.toArray(new TUText[al.size()]);
	}

	public void setIntToStringZ(int iValue, int iDigits)
	{
		m_sText = String.format("%0" + iDigits + "d", iValue);
	}
}
