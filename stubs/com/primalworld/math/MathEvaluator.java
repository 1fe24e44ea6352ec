// Stand-in for The-Son LAI's com.primalworld.math.MathEvaluator, which no package registry serves.
// Only the members avReport.computeExpression calls; the arithmetic is done by exp4j.
package com.primalworld.math;

import net.objecthunter.exp4j.ExpressionBuilder;

public class MathEvaluator
{
	String expression;

	public MathEvaluator(String expr)
	{
		expression = expr;
	}

	// the value of the expression, or null when it cannot be evaluated
	public Double getValue()
	{
		try {
			return new ExpressionBuilder(expression).build().evaluate();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
