// Stands in for the maker's GL renderer in jp.calberia.free.tudj: a transform, in world units.
package jp.calberia.free.tudj;

import android.graphics.Matrix;

public class Transform extends Matrix
{
}
