package tutorial;

import guide.GuideContent;

import tap.play.game.earn.rewards.R;

/** The tutorial step that points at the question mission. */
public class QuestionGuideContent extends GuideContent {
    @Override
    protected int stepText() {
        return R.string.guide_question;
    }
}
