/*
 * Picks one of twenty motto strings at random and keeps the latest pick in a static field that is
 * first filled when the class loads. getQuote returns that pick, or replaces it first when asked.
 */
package net.cyneza.ad.sprite;

import java.util.Random;

/**
 * 随机生成米豆小精灵的座右铭。
 */
public class RandomMotto {

	private static String quote = pickRandomQuote();

	private static String pickRandomQuote() {
		String randomQuote = "笑一笑\n十年少";
		Random rm = new Random();
		// nextInt(20) gives 0 to 19, and each value has its own case, so the starting value is
		// always overwritten.
		int quoteIndex = rm.nextInt(20);
		switch (quoteIndex) {
		case 0:
			randomQuote = "笑一笑\n十年少";
			break;
		case 1:
			randomQuote = "与其临渊羡鱼\n不如退而结网";
			break;
		case 2:
			randomQuote = "蚁穴虽小\n溃之千里";
			break;
		case 3:
			randomQuote = "以诚感人者\n人亦诚而应";
			break;
		case 4:
			randomQuote = "不为失败找理由\n要为成功找方法";
			break;
		case 5:
			randomQuote = "先知三日\n富贵十年";
			break;
		case 6:
			randomQuote = "不要等待机会\n而要创造机会";
			break;
		case 7:
			randomQuote = "两粒种子\n一片森林";
			break;
		case 8:
			randomQuote = "只要路是对的\n就不怕路远";
			break;
		case 9:
			randomQuote = "自古成功\n在尝试";
			break;
		case 10:
			randomQuote = "物以类聚\n人以群分";
			break;
		case 11:
			randomQuote = "一鼓作气\n挑战佳绩";
			break;
		case 12:
			randomQuote = "人生在勤\n不索何获";
			break;
		case 13:
			randomQuote = "锲而不舍\n金石可镂";
			break;
		case 14:
			randomQuote = "有志者\n事竟成";
			break;
		case 15:
			randomQuote = "不积跬步\n无以至千里";
			break;
		case 16:
			randomQuote = "满招损\n谦受益";
			break;
		case 17:
			randomQuote = "造物之前\n必先造人";
			break;
		case 18:
			randomQuote = "努力造就实力\n态度决定高度";
			break;
		case 19:
			randomQuote = "学无止境";
			break;
		}
		return randomQuote;
	}

	/**
	 * 获取米豆小精灵座右铭。
	 */
	protected static String getQuote(boolean generate) {
		// Passing false returns the same quote as the previous call, or the one chosen at class
		// load.
		if (generate) {
			quote = RandomMotto.pickRandomQuote();
		}
		return quote;
	}
}
