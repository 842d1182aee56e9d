package com.brineria.africa.util;

/**
 * A class used to calcuate quiz scores.
 *
 */
public class ScoreUtil {
	
	
	/**
	 * A method providing a simple means of calculating a score for the Africa quiz module.
	 * The score grows with the share of correct answers and shrinks with the
	 * square root of the average time per question.
	 */
	public static int CalulateScore(long startTime, long endTime, int numQuestions, int numIncorrect){
		
		// numQuestions must be nonzero. With 10 questions, 2 incorrect and a time of 40000, this
		// gives 98760 / sqrt(4000) = 1561.
		float errorRate = ((float) numIncorrect / numQuestions);
		float errfactor = (1 - errorRate);
		float time = endTime - startTime;
		// 12345 * numQuestions is int arithmetic, done before the float multiply.
		float score = (12345*numQuestions*errfactor)/((float)Math.sqrt((time/numQuestions)));		
		
		return (int) score;
		
	}
	
	public static int RawScore(int numQuestions, int numIncorrect){

		int numCorrect = (numQuestions - numIncorrect);
		
	    // With 10 questions and 3 incorrect this gives 70. The fraction is truncated.
	    float result = ((float) (numCorrect * 100.0) / numQuestions);
		
	    return (int) result;
		
	}
	
}
