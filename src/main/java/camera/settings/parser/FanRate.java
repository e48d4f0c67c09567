/*
 * Two codes; each constant keeps its int in a public, non-final field that the constructor sets
 * once.
 */
package camera.settings.parser;

/**
 * Fan rate codes the option row compares a unit's f_rate against. The codec decodes f_rate to
 * 1-5, 10 (auto) and 11 (quiet), so no reply is ever read as Powerful.
 */
public enum FanRate {
	Unknown(-99),

	Powerful(-2);

	FanRate(int value) {
		this.value = value;
	}

	public int value;
}
