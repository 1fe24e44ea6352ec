package net.talnero.RRSupport;

import java.math.BigDecimal;

import javax.servlet.jsp.JspException;

/**
 * A cross-tab header value or cell: a field's value in the current row, with its
 * aggregate function (ifReport.*_FUNCTION) and row count. After changeToNode it
 * owns a child axis, valList.
 */
public class XDataElement
{
	public int func, count, elementType;
	public boolean firstColumn, lastColumn;
	public XItemHeader valList;
	String value = "";      // the value as read, the element's key
	BigDecimal num;         // the value as a number, null if not numeric
	BigDecimal total;       // num with the values folded in by updateDataElem

	public XDataElement() {}

	// takes the field's value from the current row of tr
	public void setValue(tagResults tr, FieldInfo f) throws JspException
	{
		value = tr.Field(f.ColmnInfoInx);
		num = total = toNumber(value);
	}

	public void setFunction(int func)
	{
		this.func = func;
	}

	// makes this element a node with an empty child axis of the given type
	public void changeToNode(int type)
	{
		elementType = type;
		valList = new XItemHeader();
		valList.HeaderType = type;
	}

	// folds the value of another element into this one, per func
	public void updateDataElem(XDataElement d)
	{
		if (d != this && d.num != null)
			total = combine(func, total, d.num);
	}

	public String toVal()
	{
		return value;
	}

	static BigDecimal toNumber(String s)
	{
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	// running MIN or MAX, else running sum
	static BigDecimal combine(int func, BigDecimal total, BigDecimal v)
	{
		if (total == null)
			return v;
		if (func == ifReport.MIN_FUNCTION)
			return total.min(v);
		if (func == ifReport.MAX_FUNCTION)
			return total.max(v);
		return total.add(v);
	}
}
