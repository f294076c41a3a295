// Stands in for the maker's library jp.calberia.free.nstu: the scratchpad, one file in the app's files folder.
package jp.calberia.free.nstu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import jp.calberia.free.tuar.ActivityEx;

public class TUJLib
{
	public static DataInputStream openDataInputStreamScratchPad(int iOffset) throws IOException
	{
		DataInputStream dis = new DataInputStream(new FileInputStream(ActivityEx.s_act.getFileStreamPath("scratchpad")));
		dis.skipBytes(iOffset);
		return dis;
	}

	public static DataOutputStream openDataOutputStreamScratchPad(int iOffset) throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(ActivityEx.s_act.getFileStreamPath("scratchpad"), "rw");
		raf.seek(iOffset);
		return new DataOutputStream(new FileOutputStream(raf.getFD()));
	}
}
