package net.talnero.RRSupport;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Iterator;

/** A cross-tab axis: XDataElements ordered by value, and running totals of the values fed to it. */
public class XItemHeader
{
	public int HeaderType;
	ArrayList<XDataElement> items = new ArrayList<XDataElement>();
	int caret;              // where find() places an element it did not find
	int count, func;
	BigDecimal total;

	public XItemHeader() {}

	// counts d and adds its value to the totals, per d's function
	public void updateTotals(XDataElement d)
	{
		count++;
		func = d.func;
		if (d.num != null)
			total = XDataElement.combine(func, total, d.num);
	}

	// the element with d's value, or null with the caret where it belongs
	public XDataElement find(XDataElement d)
	{
		for (caret = 0; caret < items.size(); caret++) {
			int c = compare(items.get(caret), d);
			if (c == 0)
				return items.get(caret);
			if (c > 0)
				break;
		}
		return null;
	}

	// stores d in order; an element with the same value is returned instead
	public XDataElement add(XDataElement d)
	{
		XDataElement e = find(d);
		if (e != null)
			return e;
		items.add(caret, d);
		return d;
	}

	public Iterator<XDataElement> iterator()
	{
		return items.iterator();
	}

	// the aggregate as a decimal string
	public String toDecValue()
	{
		if (func == ifReport.COUNT_FUNCTION)
			return toString();
		if (total == null)
			return "0";
		if (func == ifReport.AVG_FUNCTION)
			return total.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64).toPlainString();
		return total.toPlainString();
	}

	// the count
	public String toString()
	{
		return Integer.toString(count);
	}

	// as numbers when both are numbers, else as strings
	static int compare(XDataElement a, XDataElement b)
	{
		if (a.num != null && b.num != null)
			return a.num.compareTo(b.num);
		return a.toVal().compareTo(b.toVal());
	}
}
