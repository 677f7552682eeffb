// Stands in for jargs' GNU-style command-line option parser (jargs.gnu.CmdLineParser), which no
// package registry serves.
package jargs.gnu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Parses GNU-style command lines. Options are registered with a short form ("-o"), a long form
 * ("--output") or both. A value option takes its value from "--long=value", "--long value",
 * "-ovalue" or "-o value". Several boolean short options may be grouped ("-abc"). Everything
 * that is not an option, and everything after "--", is a remaining argument.
 */
public class CmdLineParser {

    /**
     * A registered option. The long form is the key under which values are collected.
     */
    public abstract static class Option {
        private final String shortForm;
        private final String longForm;
        private final boolean wantsValue;

        protected Option(char shortForm, String longForm, boolean wantsValue) {
            this(String.valueOf(shortForm), longForm, wantsValue);
        }

        protected Option(String longForm, boolean wantsValue) {
            this((String)null, longForm, wantsValue);
        }

        private Option(String shortForm, String longForm, boolean wantsValue) {
            if (longForm == null) {
                throw new IllegalArgumentException("a long form is required");
            }
            this.shortForm = shortForm;
            this.longForm = longForm;
            this.wantsValue = wantsValue;
        }

        /**
         * Returns the short form without the dash, or null if the option has none.
         */
        public String shortForm() {
            return shortForm;
        }

        public String longForm() {
            return longForm;
        }

        public boolean wantsValue() {
            return wantsValue;
        }

        /**
         * Converts the text given on the command line into the option's value. The text is null
         * for options without a value.
         */
        protected abstract Object getValue(String arg) throws IllegalOptionValueException;

        /**
         * A flag: its value is Boolean.TRUE when it is given.
         */
        public static class BooleanOption extends Option {
            public BooleanOption(char shortForm, String longForm) {
                super(shortForm, longForm, false);
            }

            public BooleanOption(String longForm) {
                super(longForm, false);
            }

            @Override
            protected Object getValue(String arg) {
                return Boolean.TRUE;
            }
        }

        /**
         * An option whose value is the given text.
         */
        public static class StringOption extends Option {
            public StringOption(char shortForm, String longForm) {
                super(shortForm, longForm, true);
            }

            public StringOption(String longForm) {
                super(longForm, true);
            }

            @Override
            protected Object getValue(String arg) {
                return arg;
            }
        }
    }

    /**
     * Base class of all parse errors. The message is meant for the user.
     */
    public abstract static class OptionException extends Exception {
        protected OptionException(String message) {
            super(message);
        }
    }

    /**
     * Thrown for an option that was not registered.
     */
    public static class UnknownOptionException extends OptionException {
        private final String optionName;

        public UnknownOptionException(String optionName) {
            this(optionName, "unknown option '" + optionName + "'");
        }

        protected UnknownOptionException(String optionName, String message) {
            super(message);
            this.optionName = optionName;
        }

        public String getOptionName() {
            return optionName;
        }
    }

    /**
     * Thrown when a value option has no value, or when a value cannot be converted.
     */
    public static class IllegalOptionValueException extends OptionException {
        private final Option option;
        private final String value;

        public IllegalOptionValueException(Option option, String value) {
            super(value == null
                    ? "option '--" + option.longForm() + "' requires a value"
                    : "illegal value '" + value + "' for option '--" + option.longForm() + "'");
            this.option = option;
            this.value = value;
        }

        public Option getOption() {
            return option;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Thrown when a short option that takes a value appears inside a group of flags, as in "-aob".
     */
    public static class NotFlagException extends UnknownOptionException {
        public NotFlagException(String optionName, char notFlag) {
            super(optionName, "option '-" + notFlag + "' in '" + optionName + "' requires a value and cannot be grouped");
        }
    }

    // Registered options, keyed by "-x" for the short form and "--long" for the long form.
    private final Map<String, Option> options = new HashMap<>();
    // Values given on the last parse, keyed by the option's long form, in command-line order.
    private final Map<String, Vector<Object>> values = new HashMap<>();
    private String[] remainingArgs = new String[0];

    /**
     * Registers an option. A form that is already registered is replaced.
     */
    public final Option addOption(Option option) {
        if (option.shortForm() != null) {
            options.put("-" + option.shortForm(), option);
        }
        options.put("--" + option.longForm(), option);
        return option;
    }

    public final Option addBooleanOption(char shortForm, String longForm) {
        return addOption(new Option.BooleanOption(shortForm, longForm));
    }

    public final Option addBooleanOption(String longForm) {
        return addOption(new Option.BooleanOption(longForm));
    }

    public final Option addStringOption(char shortForm, String longForm) {
        return addOption(new Option.StringOption(shortForm, longForm));
    }

    public final Option addStringOption(String longForm) {
        return addOption(new Option.StringOption(longForm));
    }

    /**
     * Returns the value of the option's last occurrence, or null if it was not given.
     */
    public final Object getOptionValue(Option option) {
        Vector<Object> v = values.get(option.longForm());
        return v == null || v.isEmpty() ? null : v.lastElement();
    }

    /**
     * Returns the values of all occurrences in command-line order; empty if it was not given.
     */
    public final Vector<?> getOptionValues(Option option) {
        Vector<Object> v = values.get(option.longForm());
        return v == null ? new Vector<>() : new Vector<>(v);
    }

    /**
     * Returns the arguments that are not options, in command-line order.
     */
    public final String[] getRemainingArgs() {
        return remainingArgs.clone();
    }

    /**
     * Parses the arguments. Values of an earlier parse are discarded.
     */
    public void parse(String[] argv) throws IllegalOptionValueException, UnknownOptionException {
        values.clear();
        List<String> remaining = new ArrayList<>();
        int i = 0;
        while (i < argv.length) {
            String arg = argv[i++];
            if (arg.equals("--")) {
                while (i < argv.length) {
                    remaining.add(argv[i++]);
                }
            } else if (arg.startsWith("--")) {
                int eq = arg.indexOf('=');
                String name = eq < 0 ? arg : arg.substring(0, eq);
                Option option = options.get(name);
                if (option == null) {
                    throw new UnknownOptionException(arg);
                }
                String value = null;
                if (option.wantsValue()) {
                    if (eq >= 0) {
                        value = arg.substring(eq + 1);
                    } else if (i < argv.length) {
                        value = argv[i++];
                    } else {
                        throw new IllegalOptionValueException(option, null);
                    }
                } else if (eq >= 0) {
                    throw new IllegalOptionValueException(option, arg.substring(eq + 1));
                }
                addValue(option, value);
            } else if (arg.startsWith("-") && arg.length() > 1) {
                i = parseShortOptions(arg, argv, i);
            } else {
                remaining.add(arg);
            }
        }
        remainingArgs = remaining.toArray(new String[0]);
    }

    /**
     * Parses a group of short options such as "-abc" or "-ovalue" and returns the index of the
     * next argument to read.
     */
    private int parseShortOptions(String arg, String[] argv, int next) throws IllegalOptionValueException, UnknownOptionException {
        for (int pos = 1; pos < arg.length(); pos++) {
            char c = arg.charAt(pos);
            Option option = options.get("-" + c);
            if (option == null) {
                throw new UnknownOptionException(pos == 1 ? "-" + c : arg);
            }
            if (!option.wantsValue()) {
                addValue(option, null);
            } else if (pos > 1) {
                throw new NotFlagException(arg, c);
            } else if (arg.length() > 2) {
                addValue(option, arg.substring(2));
                return next;
            } else if (next < argv.length) {
                addValue(option, argv[next]);
                return next + 1;
            } else {
                throw new IllegalOptionValueException(option, null);
            }
        }
        return next;
    }

    private void addValue(Option option, String text) throws IllegalOptionValueException {
        values.computeIfAbsent(option.longForm(), k -> new Vector<>()).add(option.getValue(text));
    }
}
