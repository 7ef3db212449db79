package jp.co.eldeto.logger;

/** ロガー
 *
 *
 */
public interface Logger {
	/** INFOログ出力
	 * @param message メッセージ文字列
	 */
	void info(String message);

	/** DEBUGログ出力
	 * @param message メッセージ文字列
	 */
	void debug(String message);
}
