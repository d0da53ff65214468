package com.ixvoza.easyrider;

/**
 * One FAQ entry: a question and its answer, as read from a "question||answer" line.
 */
public class QA {

    private final String question;

    private final String answer;

    public QA(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
