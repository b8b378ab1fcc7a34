package com.valvanor.ccplus.ui.adapter;
