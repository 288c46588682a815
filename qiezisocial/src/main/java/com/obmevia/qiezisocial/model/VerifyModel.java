/*
 * Wraps a set of server endpoints as static methods, each building one OkGo POST form request,
 * tagging it with the caller's object and starting it with execute so the response goes to the
 * supplied callback. No state is kept between calls and the class imposes no order among them; the
 * response type is chosen by the callback each method accepts.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.AnswerEntry;
import com.obmevia.qiezisocial.entry.AnswerListEntry;
import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LockInfoEvent;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

public class VerifyModel {
    /**
     * Sends only the three question strings, as q1, q2 and q3, with no user field.
     */
    public static void setQuestion(Object tag, String question1, String question2,
                                   String question3, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.social-app.example/circular/setquestion.php")
                .tag(tag)
                .params("q1", question1)
                .params("q2", question2)
                .params("q3", question3)
                .execute(callback);
    }

    /**
     * Looks up by the user value alone, sent as u; the reply is typed as LockInfoEvent.
     */
    public static void getLock(Object tag, String user, JsonCallback<LockInfoEvent> callback) {
        OkGo.<LockInfoEvent>post("https://api.social-app.example/circular/getlock.php")
                .tag(tag)
                .params("u", user)
                .execute(callback);
    }

    /**
     * Pairs each question with its answer as q1/a1, q2/a2 and q3/a3, plus the user as u; it is the
     * only call here taking a DialogCallback rather than a JsonCallback.
     */
    public static void answerQuestion(Object tag, String user, String question1, String answer1,
                                      String question2, String answer2, String question3,
                                      String answer3, DialogCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.social-app.example/circular/answerquestion.php")
                .tag(tag)
                .params("u", user)
                .params("q1", question1)
                .params("a1", answer1)
                .params("q2", question2)
                .params("a2", answer2)
                .params("q3", question3)
                .params("a3", answer3)
                .execute(callback);
    }

    /**
     * Sends no form fields at all; only the tag is attached before execute.
     */
    public static void getAnswerList(Object tag, JsonCallback<AnswerListEntry> callback) {
        OkGo.<AnswerListEntry>post("https://api.social-app.example/circular/getanswerlist.php")
                .tag(tag)
                .execute(callback);
    }

    public static void getAnswer(Object tag, String user, JsonCallback<AnswerEntry> callback) {
        OkGo.<AnswerEntry>post("https://api.social-app.example/circular/getanswer.php")
                .tag(tag)
                .params("u", user)
                .execute(callback);
    }

    public static void acceptUser(Object tag, String user, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.social-app.example/circular/acceptuser.php")
                .tag(tag)
                .params("u", user)
                .execute(callback);
    }
}
