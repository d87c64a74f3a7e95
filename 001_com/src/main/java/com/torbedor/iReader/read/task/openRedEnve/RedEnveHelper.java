/*
 * Picks the reward tier rule that applies to the next claim number, and stores values in
 * preferences under keys prefixed with the current user name. matchRule adds one to the stored
 * progress, then parses each rule's frequency text into a FrequencyCondition with parseFrequency.
 * It tests that condition with matches and returns the first rule that holds. Rules whose text
 * cannot be parsed are skipped, so one bad entry does not block the others.
 */
package com.torbedor.iReader.read.task.openRedEnve;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedEnveHelper {

    /**
     * 根据本地的领奖次数和拆红包接口的rule数据匹配应该领取的奖励档位
     */
    public static OpenRedEnve.Rule matchRule(OpenRedEnve openRedEnve) {
        if (openRedEnve == null) {
            LOG.I("阅读页拆红包", "配置为空");
            return null;
        }
        List<OpenRedEnve.Rule> rules = openRedEnve.getRules();
        if (rules == null) {
            LOG.I("阅读页拆红包", "rules==null");
            return null;
        }
        int progress = openRedEnve.getProgress();
        // The first match in list order wins, so overlapping rules resolve by position. For
        // example, with progress 2, i is 3; given rules "1-3" then ">=3", "1-3" is returned.
        for (OpenRedEnve.Rule rule : rules) {
            int i = progress + 1;
            // An empty, null or unsupported frequency makes parseFrequency or matches() throw;
            // such a rule is logged and skipped.
            boolean matched;
            try {
                FrequencyCondition condition = parseFrequency(rule.getFrequency());
                matched = matches(condition, i);
            } catch (IllegalArgumentException e) {
                LOG.I("阅读页拆红包", "规则无效,已跳过:" + rule);
                continue;
            }
            if (matched) {
                LOG.I("阅读页拆红包", "当前拆红包领奖进度为:" + progress + "这次将匹配第" + i + "次," + "匹配结果为:" + rule);
                return rule;
            }
        }
        int i = progress + 1;
        LOG.I("阅读页拆红包", "当前拆红包领奖进度为:" + progress + "这次将匹配第" + i + "次," + "未匹配到结果");
        return null;
    }

    /**
     * 对规则进行简单封装，表示一个条件
     *
     * @param operator 表示操作符
     * @param min      表示条件的最小值
     * @param max      表示条件的最大值
     */
    private static class FrequencyCondition {
        /**
         * One of "=", "!=", "range", ">", ">=", "<" or "<=", as set by parseFrequency.
         */
        private String operator;
        /**
         * For one-sided operators the unused bound is set to Integer.MIN_VALUE or
         * Integer.MAX_VALUE; "=" and "!=" store the same value in both.
         */
        private int min;
        private int max;

        public FrequencyCondition(String operator, int min, int max) {
            this.operator = operator;
            this.min = min;
            this.max = max;
        }

        public int getMax() {
            return max;
        }

        public String getOperator() {
            return operator;
        }

        public int getMin() {
            return min;
        }
    }

    /**
     * Parses the whole string, with no spaces allowed. For example, "5" gives =5, "2-4" gives a
     * range of 2 to 4, ">=10" gives >=10 and "!=3" gives !=3. Any other form throws.
     */
    private static FrequencyCondition parseFrequency(String rule) {
        if (rule == null || rule.isEmpty()) {
            return null;
        }

        // The patterns are compiled again on every call.
        Pattern singleNumberPattern = Pattern.compile("^(\\d+)$");
        Pattern rangePattern = Pattern.compile("^(\\d+)-(\\d+)$");
        Pattern greaterThanPattern = Pattern.compile("^>(\\d+)$");
        Pattern greaterThanOrEqualPattern = Pattern.compile("^>=(\\d+)$");
        Pattern lessThanPattern = Pattern.compile("^<(\\d+)$");
        Pattern lessThanOrEqualPattern = Pattern.compile("^<=(\\d+)$");
        Pattern notEqualPattern = Pattern.compile("^!=(\\d+)$");

        Matcher singleNumberMatcher = singleNumberPattern.matcher(rule);
        Matcher rangeMatcher = rangePattern.matcher(rule);
        Matcher greaterThanMatcher = greaterThanPattern.matcher(rule);
        Matcher greaterThanOrEqualMatcher = greaterThanOrEqualPattern.matcher(rule);
        Matcher lessThanMatcher = lessThanPattern.matcher(rule);
        Matcher lessThanOrEqualMatcher = lessThanOrEqualPattern.matcher(rule);
        Matcher notEqualMatcher = notEqualPattern.matcher(rule);

        if (singleNumberMatcher.matches()) {
            // Digits too long for an int make parseInt throw NumberFormatException, a subclass of
            // IllegalArgumentException, so matchRule skips that rule too.
            int value = Integer.parseInt(singleNumberMatcher.group(1));
            return new FrequencyCondition("=", value, value);
        } else if (rangeMatcher.matches()) {
            int min = Integer.parseInt(rangeMatcher.group(1));
            int max = Integer.parseInt(rangeMatcher.group(2));
            return new FrequencyCondition("range", min, max);
        } else if (greaterThanMatcher.matches()) {
            int value = Integer.parseInt(greaterThanMatcher.group(1));
            return new FrequencyCondition(">", value, Integer.MAX_VALUE);
        } else if (greaterThanOrEqualMatcher.matches()) {
            int value = Integer.parseInt(greaterThanOrEqualMatcher.group(1));
            return new FrequencyCondition(">=", value, Integer.MAX_VALUE);
        } else if (lessThanMatcher.matches()) {
            int value = Integer.parseInt(lessThanMatcher.group(1));
            return new FrequencyCondition("<", Integer.MIN_VALUE, value);
        } else if (lessThanOrEqualMatcher.matches()) {
            int value = Integer.parseInt(lessThanOrEqualMatcher.group(1));
            return new FrequencyCondition("<=", Integer.MIN_VALUE, value);
        } else if (notEqualMatcher.matches()) {
            int value = Integer.parseInt(notEqualMatcher.group(1));
            return new FrequencyCondition("!=", value, value);
        } else {
            throw new IllegalArgumentException("不支持的表达式格式: " + rule);
        }
    }

    /**
     * 根据条件对数字进行匹配
     *
     * @param condition 条件结构
     * @param i         表达式右边的数字
     */
    public static boolean matches(FrequencyCondition condition, int i) {
        // parseFrequency returns null for empty text, so that case fails here and matchRule skips
        // the rule.
        if (condition == null) {
            throw new IllegalArgumentException("表达式不能为空");
        }

        switch (condition.getOperator()) {
            case ">":
                return i > condition.getMin();
            case ">=":
                return i >= condition.getMin();
            case "<":
                return i < condition.getMax();
            case "<=":
                return i <= condition.getMax();
            case "=":
                return i == condition.getMin();
            case "!=":
                return i != condition.getMin();
            case "range":
                return i >= condition.getMin() && i <= condition.getMax();
            default:
                throw new IllegalArgumentException("不支持的运算符: " + condition.getOperator());
        }
    }

    /**
     * Returns 0 when nothing is stored under the user-scoped key.
     */
    public static int getIntValue(String key) {
        String k = userScopedKey(key);
        return SPHelper.getInstance().getInt(k, 0);
    }

    public static void setIntValue(String key, int value) {
        SPHelper.getInstance().setInt(userScopedKey(key), value);
    }

    public static long getLongValue(String key) {
        return SPHelper.getInstance().getLong(userScopedKey(key), 0);
    }

    /**
     * Plain concatenation with no separator. For example, user "abc" and key "k" give "abck". The
     * same key under another account is therefore stored separately.
     */
    public static String userScopedKey(String key) {
        return Account.getInstance().getUserName() + key;
    }

    public static void setLongValue(String key, long value) {
        SPHelper.getInstance().setLong(userScopedKey(key), value);
    }
}
