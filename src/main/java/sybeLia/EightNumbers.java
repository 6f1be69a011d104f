package sybeLia;

/**
 *
 * @ClassName EightNumbers.java
 * @Description 用于BoxPlot的绘图
 *
 */
public class EightNumbers {

	/**
	 * Plain holder for boxplot values. Nothing here fills them in or checks their order.
	 */
	public double min;//最小值
	public double lowIQR;//25% 分位点
	public double lowQuantile;//25%，中位数分位点
	public double mean;//均值
	public double median;//中位数
	public double highQuantile;//75%，中位数分位点
	public double highIQR;//75% 分位点
	public double max;//最大值

	@Override
	public String toString() {
		return "EightNumbers{" + "min=" + min + ", lowIQR=" + lowIQR + ", lowQuantile=" + lowQuantile + ", mean=" + mean + ", median=" + median + ", highQuantile=" + highQuantile + ", highIQR=" + highIQR + ", max=" + max + '}';
	}

}
