package com.rentevan.mis100v2.dallavan;

public class DallaVanActivity {
}
