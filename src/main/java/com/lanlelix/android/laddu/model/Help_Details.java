/*
 * Plain holder for one help entry's five String values, filled either all at once through the
 * constructor or one by one through setters, with nothing checked or derived.
 */
package com.lanlelix.android.laddu.model;

public class Help_Details {

    /**
     * Package-private, so other classes in this package can read and write these directly,
     * bypassing the accessors.
     */
    String question,answer,add,less,id;

    public Help_Details() {
    }

    /**
     * id is the third argument, ahead of add and less, which differs from the field list; callers
     * must follow this parameter order.
     */
    public Help_Details(String question, String answer, String id, String add, String less) {
        this.question = question;
        this.answer = answer;
        this.add = add;
        this.less = less;
        this.id = id;
    }

    public String getQuestion() {

        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAdd() {
        return add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    public String getLess() {
        return less;
    }

    public void setLess(String less) {
        this.less = less;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
