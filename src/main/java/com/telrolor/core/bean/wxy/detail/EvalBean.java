package com.telrolor.core.bean.wxy.detail;

/**
 * One seller grade: type is desc, serv or post; level 0 is average, -1 low, 1 high.
 */
public class EvalBean {
    private String type;
    private String score;
    private String levelText;
    /**
     * level is text, so compare it as "-1", "0" or "1", not as a number; score is text as well.
     */
    private String level;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getLevelText() { return levelText; }
    public void setLevelText(String levelText) { this.levelText = levelText; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
}
