package com.bridaro.android.silencealerter.trial;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int EnableReminder=0x7f060000;
        public static final int Settings=0x7f060001;
        public static final int preference_first_line=0x7f060002;
        public static final int preference_value=0x7f060003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int preference_with_value=0x7f030001;
    }
    public static final class string {
        public static final int ActivateOnStartup=0x7f050008;
        public static final int ActivateOnStartupInfo=0x7f050009;
        public static final int EmailNotifications=0x7f05000e;
        public static final int EnableReminder=0x7f050010;
        public static final int GmailPassword=0x7f05000c;
        public static final int GmailPasswordInfo=0x7f05000d;
        public static final int GmailUsername=0x7f05000a;
        public static final int GmailUsernameInfo=0x7f05000b;
        public static final int LightUp=0x7f050004;
        public static final int LightUpInfo=0x7f050005;
        public static final int RemindAfter=0x7f050002;
        public static final int RemindAfterInfo=0x7f050003;
        public static final int ReminderDescription=0x7f050011;
        public static final int SendEmail=0x7f050006;
        public static final int SendEmailInfo=0x7f050007;
        public static final int Settings=0x7f05000f;
        public static final int SilenceModeActive=0x7f050013;
        public static final int SilenceReminder=0x7f050012;
        public static final int SilenceReminderDisabled=0x7f050015;
        public static final int SilenceReminderEnabled=0x7f050014;
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class xml {
        public static final int settings=0x7f040000;
    }
}
