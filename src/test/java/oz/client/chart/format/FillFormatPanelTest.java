/*
 * Checks that each gradient type, 1 to 8 and 65537 to 65544, survives selectDirection and comes
 * back unchanged from getDirectionFlags, and that 65543 is named RightTop_Center_LeftBottom.
 */
package oz.client.chart.format;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FillFormatPanelTest {
	@Test
	void gradientTypeRoundTripsThroughTheRadios() {
		FillFormatPanel p = new FillFormatPanel();
		for (int type : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 65537, 65538, 65539, 65540, 65541, 65542, 65543, 65544 }) {
			p.selectDirection(type);
			assertEquals(type, p.getDirectionFlags(), "type " + type);
		}
		assertEquals("RightTop_Center_LeftBottom", p.directionName(65543));
	}
}
