// Stands in for the maker's library jp.calberia.free.nstu: what a window calls when it is touched.
package jp.calberia.free.nstu;

public interface TUBtnListener
{
	boolean selectExpired(TUWnd tuw);
}
