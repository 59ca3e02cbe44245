package com.zendevan.ebook;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {
}
