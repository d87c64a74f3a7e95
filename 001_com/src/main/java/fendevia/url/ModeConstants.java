/*
 * Integer codes for four numbered modes, valued one through four.
 */
package fendevia.url;

public interface ModeConstants {

    /** 第一种模式 */
    int MODE_FIRST = 1;
    /** 第二种模式 */
    int MODE_SECOND = 2;
    /** 第三种模式 */
    int MODE_THIRD = 3;
    /** 第四种模式 */
    int MODE_FOURTH = 4;
}
