// Stands in for the maker's library jp.calberia.free.nstu: random numbers.
package jp.calberia.free.nstu;

public class TULib
{
	// The whole state of the sequence: the same pair gives the same numbers.
	public static int RND_type, RND_count;

	public static int RND_get(int n)
	{
		long l = RND_type * 0x9E3779B97F4A7C15L + RND_count++ * 0xBF58476D1CE4E5B9L;
		l = (l ^ (l >>> 31)) * 0x94D049BB133111EBL;
		return (int) (((l ^ (l >>> 29)) >>> 1) % n);
	}
}
