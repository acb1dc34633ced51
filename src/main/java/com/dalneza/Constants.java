package com.dalneza;

public final class  Constants {
}
